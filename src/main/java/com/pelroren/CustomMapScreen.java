/*
 * Runs a map screen with a back button and a fixed five-member tab strip: Shopping, Dining,
 * Events, Specials and More. onCreate loads the map layout, wires the back button to finish the
 * activity and builds the strip. A tap on the strip reaches the listener as a member id, and the
 * listener starts the matching activity with that tab's position as its ActiveTab extra. activeTab
 * comes from this screen's own ActiveTab extra and is pushed into the strip in onCreate and again
 * in onResume. iTab here paints gradient-tinted copies of its icons; iRelativeLayout paints a
 * striped background.
 */
package com.pelroren;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.maps.MapActivity;
import com.pelroren.util.MyUtility;

import java.util.ArrayList;

public class CustomMapScreen extends MapActivity {
	
	/**
	 * Gives the tab listener and BackButtonListener access to this activity; it stays null until
	 * onCreate assigns it.
	 */
	CustomMapScreen customMapScreen;
	/**
	 * Paints a blue-grey fill with lighter vertical bars two pixels wide, repeating every seven
	 * pixels across the width.
	 */
	public static class iRelativeLayout extends RelativeLayout {
		
		private Rect mRect = new Rect();
        private Paint mPaint = new Paint();
        
        public iRelativeLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaint.setColor(0xFFCBD2D8);
        }
        
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            
            canvas.drawColor(0xFFC5CCD4);
            getDrawingRect(mRect);
            // vertical stripes every 7 pixels
            for(int i=0;i<mRect.right;i=i+7)
			{
            	// Bars start at offsets 0, 7, 14 and so on from the left edge; since the right
            	// edge is exclusive, each covers exactly two columns.
            	canvas.drawRect(mRect.left+i,mRect.top,mRect.left+i+2,mRect.bottom, mPaint);	
			}
        }
	}
	
	/**
	 * Ids compared in the listener. Because all five members are always added here, each id is one
	 * more than that tab's position.
	 */
	final static private int TAB_SHOPPING = 1;
    final static private int TAB_DINING = 2;
    final static private int TAB_EVENT = 3;
    final static private int TAB_SPECIAL = 4;
    final static private int TAB_MORE = 5;
    
    Button backBtn,refreshBtn;
    /**
     * This screen's tab position from the ActiveTab extra, 0 when the extra is missing.
     */
    int activeTab;
    private iTab mTabs;
    Bundle savedInstanceState;
    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.savedInstanceState = savedInstanceState;
		
	    // Has to come before setContentView; window features cannot be requested after content
	    // exists.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custommapscreen);
		
		customMapScreen = this;
		
		backBtn = (Button)findViewById(R.id.backbtn);
		backBtn.setOnClickListener(new BackButtonListener());
		
		refreshBtn = (Button)findViewById(R.id.refresh_btn);
		
		activeTab = getIntent().getIntExtra("ActiveTab",0);
		
		mTabs = (iTab) findViewById(R.id.Tabs);
		
		MyUtility.stack.add(this);
		 
		 		// Assigned before members exist; the value is only matched against positions
		 		// during drawing.
		 		mTabs.mActiveTab = activeTab;
		        mTabs.addTabMember(new iTab.TabMember(TAB_SHOPPING, "Shopping", R.drawable.tab1));
		        mTabs.addTabMember(new iTab.TabMember(TAB_DINING, "Dining", R.drawable.tab2));
		        mTabs.addTabMember(new iTab.TabMember(TAB_EVENT, "Events", R.drawable.tab3));
		        mTabs.addTabMember(new iTab.TabMember(TAB_SPECIAL, "Specials", R.drawable.tab4));
		        mTabs.addTabMember(new iTab.TabMember(TAB_MORE, "More", R.drawable.tab5));
		        System.out.println("Tab working1111111");
		        mTabs.setOnTabClickListener(new iTab.OnTabClickListener() {
					
					// Maps each id to its activity and sends id − 1 as the ActiveTab position,
					// e.g. Events (3) sends 2.
					public void onTabClick(int tabId) {
						if(tabId == TAB_SHOPPING)
						{
							Intent i = new Intent(customMapScreen, MallStoresByCategory.class);
		    				i.putExtra("ActiveTab", 0);
		    				// Reorders an existing instance of the target activity to the front
		    				// instead of creating a second one.
		    				i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		    				customMapScreen.startActivity(i);
						}
						else if (tabId == TAB_DINING)
						{
							Intent i = new Intent(customMapScreen, Dining.class);
		    				i.putExtra("ActiveTab", 1);
		    				i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		    				customMapScreen.startActivity(i);
						}
						else if (tabId == TAB_EVENT)
						{
							Intent i = new Intent(customMapScreen, Events.class);
		    				i.putExtra("ActiveTab", 2);
		    				i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		    				customMapScreen.startActivity(i);
							
						}
						else if (tabId == TAB_SPECIAL)
						{
							Intent i = new Intent(customMapScreen, Special.class);
		    				i.putExtra("ActiveTab", 3);
		    				i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		    				customMapScreen.startActivity(i);
							
						}
						else if ( tabId == TAB_MORE)
						{
							Intent i = new Intent(customMapScreen, More.class);
		    				i.putExtra("ActiveTab", 4);
		    				i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		    				customMapScreen.startActivity(i);
							
						}
						
					}
				});
		      
		
	}
	
	
	@Override
    public void onResume()
	{
	    super.onResume();
		// Undoes the highlight change a tap made before leaving this screen, then redraws the
		// strip.
		mTabs.mActiveTab = activeTab;
		mTabs.invalidate();
	}
	
	
	class BackButtonListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			// Ends only this activity, revealing the one below it in the task.
			customMapScreen.finish();
			
		}
		
	}
	
	/**
	 * A String overload of Activity.setTitle that fills the titleLabel view, because the window
	 * title bar was removed in onCreate.
	 */
	public void setTitle(String titleName)
	{
		TextView titleLabel = (TextView) findViewById(R.id.titleLabel); 
        titleLabel.setText(titleName);
	}
	
	/**
	 * Draws the tab strip from its member list on every draw, giving each member an equal slice of
	 * the width and highlighting the member at mActiveTab.
	 */
	public static class iTab extends ImageView {
        
        private OnTabClickListener mOnTabClickListener = null;
        
        private ArrayList<TabMember> mTabMembers = new ArrayList<TabMember>();
        /**
         * Holds a position within mTabMembers, not a member id; the activity sets it, and so does
         * every touch.
         */
        private int mActiveTab;
        private Paint mPaint = new Paint();
        private Paint mActiveTextPaint = new Paint();
        private Paint mInactiveTextPaint = new Paint();
        
        public iTab(Context context, AttributeSet attrs) {
            super(context, attrs);
            
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(0xFFFFFF00);
            // With centre alignment, the x given to drawText is the centre of the slice.
            mActiveTextPaint.setTextAlign(Paint.Align.CENTER);
            mActiveTextPaint.setTextSize(12);
            mActiveTextPaint.setColor(0xFFFFFFFF);
            mInactiveTextPaint.setTextAlign(Paint.Align.CENTER);
            mInactiveTextPaint.setTextSize(12);
            mInactiveTextPaint.setColor(0xFF999999);
        }
        
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            
            Rect r = new Rect();
            getDrawingRect(r);
            // Integer division with a guard against zero members. With 5 members and a 320-pixel
            // width each slice is 64.
            int singleTabWidth = r.right / (mTabMembers.size()!=0 ? mTabMembers.size(): 1);
            
            canvas.drawColor(0xFF000000);
            
            mPaint.setColor(0xFF434343);
            canvas.drawLine(r.left, r.top+1, r.right, r.top+1, mPaint);
            
            // darkening gradient across the top 24 rows
            int color = 0x2E;
            // Draws 24 one-pixel rows below the top edge, each one grey level darker, from 0x2E
            // down to 0x17.
            for (int i=0; i<24; i++) {
                mPaint.setARGB(0xFF, color, color, color);
                canvas.drawRect(r.left, r.top+i+1, r.right, r.top+i+2, mPaint);
                color -= 1;
            }

            for (int i=0; i<mTabMembers.size(); i++) {
                TabMember tabMember = mTabMembers.get(i);
                // Each member's icon is decoded again on every draw.
                final Bitmap icon = BitmapFactory.decodeResource(getResources(), tabMember.getIconResourceId());
                final Bitmap iconColored = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
                final Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                Canvas iconCanvas = new Canvas();
                iconCanvas.setBitmap(iconColored);
                if (mActiveTab == i) {
                    // The active member's copy gets a diagonal gradient from white to light blue;
                    // every other member gets light to dark grey.
                    p.setShader(new LinearGradient(0, 0, icon.getWidth(), icon.getHeight(), 0xFFFFFFFF, 0xFF54C7E1, Shader.TileMode.CLAMP));
                } else {
                    p.setShader(new LinearGradient(0, 0, icon.getWidth(), icon.getHeight(), 0xFFA2A2A2, 0xFF5F5F5F, Shader.TileMode.CLAMP));
                }
                iconCanvas.drawRect(0, 0, icon.getWidth(), icon.getHeight(), p);
                // Pixels whose alpha in the source icon is zero are cleared, so the gradient keeps
                // the icon's outline as a mask.
                for (int x=0; x<icon.getWidth(); x++) {
                    for (int y=0; y<icon.getHeight(); y++) {
                        if ((icon.getPixel(x, y) & 0xFF000000) == 0) {
                            iconColored.setPixel(x, y, 0x00000000);
                        }
                    }
                }
                
                // Centres the icon within its slice: slice 64 with a 32-pixel icon puts tab 2 at
                // 128 + 32 − 16 = 144.
                int tabImgX = i*singleTabWidth + (singleTabWidth/2 - icon.getWidth()/2);
                if (mActiveTab == i) {
                    mPaint.setARGB(0x25, 0xFF, 0xFF, 0xFF);
                    // Highlight box of translucent white with corner radius 5, inset from the
                    // slice by 3 pixels on the sides and top and 2 at the bottom.
                    canvas.drawRoundRect(new RectF(r.left+3+(i*singleTabWidth), r.top+3, r.left+((i+1)*singleTabWidth-3), r.bottom-2), 5, 5, mPaint);
                    // Draws the tinted copy instead of the decoded icon.
                    canvas.drawBitmap(iconColored, tabImgX, r.top+5, null);
                    canvas.drawText(tabMember.getText(), i*singleTabWidth+singleTabWidth/2, r.bottom-6, mActiveTextPaint);
                } else {
                    canvas.drawBitmap(iconColored, tabImgX, r.top+5, null);
                    canvas.drawText(tabMember.getText(), i*singleTabWidth+singleTabWidth/2, r.bottom-6, mInactiveTextPaint);
                }
            }
           
        }
        
        @Override
        public boolean onTouchEvent(MotionEvent motionEvent) {
            final Rect r = new Rect();
            getDrawingRect(r);
            // The width is computed with integer division first and only then widened to float.
            final float singleTabWidth = r.right / (mTabMembers.size()!=0 ? mTabMembers.size(): 1);
            // Removing the fractional part truncates x / width: with width 64, x = 200 gives 3.125
            // − 0.125 = 3, the fourth member.
            final int pressedTab = (int) ((motionEvent.getX()/singleTabWidth) - (motionEvent.getX()/singleTabWidth)%1);
            System.out.println("Preseed Tab"+pressedTab);
            
            mActiveTab = pressedTab;
            // Handles every motion event regardless of action. The listener gets a member id only
            // when the index falls inside the list, while the highlight always follows the touch.
            if (mOnTabClickListener != null && pressedTab >= 0 && pressedTab < mTabMembers.size()) mOnTabClickListener.onTabClick(mTabMembers.get(pressedTab).getId());
            
            invalidate();
            
            return super.onTouchEvent(motionEvent);
        }
        
        void addTabMember(TabMember tabMember) {
            mTabMembers.add(tabMember);
        }
        
        public interface OnTabClickListener {
            void onTabClick(int tabId);
        }
        
        void setOnTabClickListener(OnTabClickListener onTabClickListener) {
            mOnTabClickListener = onTabClickListener;
        }
        
        /**
         * Holds one member's id, label and icon resource; setter changes show up on the strip's
         * next draw.
         */
        static public class TabMember {
            protected int mId;
            protected int mIconResourceId;
            protected String mText;
            
            TabMember(int Id, String Text, int iconResourceId) {
                mId = Id;
                mIconResourceId = iconResourceId;
                mText = Text;
            }
            
            public int getId() {
                return mId;
            }
            
            public String getText() {
                return mText;
            }
            
            public int getIconResourceId() {
                return mIconResourceId;
            }
            
            public void setText(String Text) {
                this.mText = Text;
            }
            
            public void setIconResourceId(int iconResourceId) {
                this.mIconResourceId = iconResourceId;
            }
            
        }
        
    }

	/**
	 * MapActivity requires this method; returning false reports that the map shows no route.
	 */
	@Override
	protected boolean isRouteDisplayed() {
		
		return false;
	}
	
	/**
	 * Puts the message in the title of a dialog with a single OK button, whose handler adds
	 * nothing to the default dismissal.
	 */
	public void showAlert(String message)
    {
	       AlertDialog.Builder builder = new AlertDialog.Builder(this);
	            
	         builder.setIcon(R.drawable.alert_dialog_icon).setTitle(message).
	         		setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton)
					{

					}
				}).create().show();
	              
    }
}
