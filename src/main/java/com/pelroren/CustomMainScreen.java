/*
 * Runs a screen with a back button and a tab strip. onCreate loads the layout and builds the iTab
 * strip: Shopping, Dining only when the saved dining flag is "yes", then Events, Deals and More.
 * It also installs a listener that starts the matching activity and passes it an ActiveTab
 * position. iTab draws itself on a canvas, gives each member an equal slice of its width, and maps
 * a touch to a member index that becomes the highlighted tab. The activity and the strip share
 * mActiveTab: onCreate and onResume both set it from this screen's ActiveTab extra.
 * iRelativeLayout is a layout that paints a striped background.
 */
package com.pelroren;

import android.app.Activity;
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

import com.pelroren.util.MyUtility;

import java.util.ArrayList;

public class CustomMainScreen extends Activity {
	
	/**
	 * Lets the anonymous tab listener and BackButtonListener reach this activity; it is assigned
	 * in onCreate, so it is null before that.
	 */
	CustomMainScreen customMainScreen;
	/**
	 * Fills its area with a blue-grey colour and overlays lighter vertical bars, 2 pixels wide, at
	 * a 7-pixel pitch.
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
            
            // The solid fill comes first so the bars drawn in the loop below sit on top of it.
            canvas.drawColor(0xFFC5CCD4);
            getDrawingRect(mRect);
            // vertical stripes every 7 pixels
            for(int i=0;i<mRect.right;i=i+7)
			{
            	// Each bar spans the full height and covers two columns of every seven, e.g.
            	// offsets 0–1, 7–8 and 14–15, because the rectangle's right edge is exclusive.
            	canvas.drawRect(mRect.left+i,mRect.top,mRect.left+i+2,mRect.bottom, mPaint);	
			}
        }
	}
	
	/**
	 * These are member ids compared in the tab listener, not positions; a tab's position in the
	 * strip depends on whether Dining was added.
	 */
	final static private int TAB_SHOPPING = 1;
    final static private int TAB_DINING = 2;
    final static private int TAB_EVENT = 3;
    final static private int TAB_SPECIAL = 4;
    final static private int TAB_MORE = 5;
    
    TextView shoppingLabel;
    Button backBtn,refreshBtn,totalButton;
    /**
     * Position of this screen's tab, taken from the ActiveTab extra (0 when the extra is absent)
     * and pushed into mTabs in onCreate and onResume.
     */
    int activeTab;
    public iTab mTabs;
    Bundle savedInstanceState;
    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.savedInstanceState = savedInstanceState;
		
	    // Must run before setContentView, because window features can no longer be requested once
	    // content is set.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custommainscreen);
		customMainScreen = this;
		
		shoppingLabel = ((TextView)findViewById(R.id.shopping_label));
		
		backBtn = (Button)findViewById(R.id.backbtn);
		backBtn.setOnClickListener(new BackButtonListener());
		
		refreshBtn = (Button)findViewById(R.id.refresh_btn);
		
		totalButton = (Button)findViewById(R.id.total_product);
		totalButton.setVisibility(View.GONE);
		
		activeTab = getIntent().getIntExtra("ActiveTab",0);
		mTabs = (iTab) findViewById(R.id.Tabs);
		
		getIntent().getStringExtra("MallInfo");
		
			MyUtility.stack.add(this);
			 
			// Set before any member is added; iTab only compares it with member positions while
			// drawing, so this order is harmless.
			mTabs.mActiveTab = activeTab;
	        mTabs.addTabMember(new iTab.TabMember(TAB_SHOPPING, "Shopping", R.drawable.tab1));
	        
	        System.out.println("^^^^^^^^^^^^^^^^^"+MyUtility.getSavedMallDiningInfo(this));
	        
	        // the dining tab is only shown for malls that have dining
	        if(MyUtility.getSavedMallDiningInfo(this).equals("yes"))
	        	mTabs.addTabMember(new iTab.TabMember(TAB_DINING, "Dining", R.drawable.tab2));
	        mTabs.addTabMember(new iTab.TabMember(TAB_EVENT, "Events", R.drawable.tab3));
	        mTabs.addTabMember(new iTab.TabMember(TAB_SPECIAL, "Deals", R.drawable.tab4));
	        mTabs.addTabMember(new iTab.TabMember(TAB_MORE, "More", R.drawable.tab5));
	        // The listener reads the saved dining flag again on every tap and picks one of two
	        // mappings. The ActiveTab it sends therefore matches the tapped tab's position in the
	        // strip built above, as long as the flag has not changed since onCreate.
	        mTabs.setOnTabClickListener(new iTab.OnTabClickListener() {
	        	
				
				public void onTabClick(int tabId) {
					if(MyUtility.getSavedMallDiningInfo(customMainScreen).equals("yes"))
					{
					
						if(tabId == TAB_SHOPPING)
						{
							Intent i = new Intent(customMainScreen, MallStoresByCategory.class);
		    				i.putExtra("ActiveTab", 0);
		    				// REORDER_TO_FRONT brings an existing instance of the target activity
		    				// to the front instead of stacking a new one.
		    				i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		    				customMainScreen.startActivity(i);
						}
						else if (tabId == TAB_DINING)
						{
							Intent i = new Intent(customMainScreen, Dining.class);
		    				i.putExtra("ActiveTab", 1);
		    				i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		    				customMainScreen.startActivity(i);
						}
						else if (tabId == TAB_EVENT)
						{
							Intent i = new Intent(customMainScreen, Events.class);
		    				i.putExtra("ActiveTab", 2);
		    				i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		    				customMainScreen.startActivity(i);
							
						}
						else if (tabId == TAB_SPECIAL)
						{
							Intent i = new Intent(customMainScreen, Special.class);
		    				i.putExtra("ActiveTab", 3);
		    				i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		    				customMainScreen.startActivity(i);
							
						}
						else if ( tabId == TAB_MORE)
						{
							Intent i = new Intent(customMainScreen, More.class);
		    				i.putExtra("ActiveTab", 4);
		    				i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		    				customMainScreen.startActivity(i);
							
						}
					}
					else
					{
						// Without Dining the strip is Shopping, Events, Deals, More, so every tab
						// after Shopping sits one position lower: Events sends 1 instead of 2, and
						// More sends 3 instead of 4.
						if(tabId == TAB_SHOPPING)
						{
							Intent i = new Intent(customMainScreen, MallStoresByCategory.class);
		    				i.putExtra("ActiveTab", 0);
		    				i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		    				customMainScreen.startActivity(i);
						}
						else if (tabId == TAB_EVENT)
						{
							Intent i = new Intent(customMainScreen, Events.class);
		    				i.putExtra("ActiveTab", 1);
		    				i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		    				customMainScreen.startActivity(i);
							
						}
						else if (tabId == TAB_SPECIAL)
						{
							Intent i = new Intent(customMainScreen, Special.class);
		    				i.putExtra("ActiveTab", 2);
		    				i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		    				customMainScreen.startActivity(i);
							
						}
						else if ( tabId == TAB_MORE)
						{
							Intent i = new Intent(customMainScreen, More.class);
		    				i.putExtra("ActiveTab", 3);
		    				i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		    				customMainScreen.startActivity(i);
							
						}
					}
					
					
				}
			});
		
	}
	
	@Override
    public void onResume()
	{
	    super.onResume();
		// A touch on the strip moves mActiveTab to the tapped tab before another screen starts, so
		// this puts the highlight back on this screen's own tab.
		mTabs.mActiveTab = activeTab;
		mTabs.invalidate();
	}
	
	
	class BackButtonListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			// Closes only this activity; whatever is under it in the task comes back.
			customMainScreen.finish();
			
		}
		
	}
	
	/**
	 * Overloads Activity.setTitle for String arguments and writes into the titleLabel view, since
	 * onCreate removed the window's own title bar.
	 */
	public void setTitle(String titleName)
	{
		TextView titleLabel = (TextView) findViewById(R.id.titleLabel); 
        titleLabel.setText(titleName);
	}
	
	/**
	 * Draws the whole strip in onDraw. Each member gets an equal slice of the width, with its icon
	 * near the top and its label near the bottom, and the active member gets a highlight box.
	 */
	public static class iTab extends ImageView {
        
        private OnTabClickListener mOnTabClickListener = null;
        
        private ArrayList<TabMember> mTabMembers = new ArrayList<TabMember>();
        /**
         * Position of the highlighted member, not its id; the owning activity sets it directly,
         * and so does every touch.
         */
        private int mActiveTab;
        private Paint mPaint = new Paint();
        private Paint mActiveTextPaint = new Paint();
        private Paint mInactiveTextPaint = new Paint();
        
        public iTab(Context context, AttributeSet attrs) {
            super(context, attrs);
            
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(0xFFFFFF00);
            // Centre alignment makes the x passed to drawText the middle of the tab slice.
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
            // Integer division, guarded so an empty strip does not divide by zero. For example,
            // 480 pixels with 5 members gives 96; with 482 pixels the 2 extra pixels stay unused
            // at the right edge.
            int singleTabWidth = r.right / (mTabMembers.size()!=0 ? mTabMembers.size(): 1);
            
            canvas.drawColor(0xFF000000);
            
            mPaint.setColor(0xFF434343);
            canvas.drawLine(r.left, r.top+1, r.right, r.top+1, mPaint);
            
            // darkening gradient across the top 24 rows
            int color = 0x2E;
            // Rows top+1 through top+24 step down one grey level per row, from 0x2E to 0x17.
            for (int i=0; i<24; i++) {
                mPaint.setARGB(0xFF, color, color, color);
                canvas.drawRect(r.left, r.top+i+1, r.right, r.top+i+2, mPaint);
                color -= 1;
            }

            for (int i=0; i<mTabMembers.size(); i++) {
                TabMember tabMember = mTabMembers.get(i);
                // The icon is decoded from resources again for each member on every draw.
                final Bitmap icon = BitmapFactory.decodeResource(getResources(), tabMember.getIconResourceId());
                final Bitmap iconColored = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
                final Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                Canvas iconCanvas = new Canvas();
                iconCanvas.setBitmap(iconColored);
                if (mActiveTab == i) {
                    // Active members get a diagonal white-to-light-blue gradient; the others get
                    // light to dark grey.
                    p.setShader(new LinearGradient(0, 0, icon.getWidth(), icon.getHeight(), 0xFFFFFFFF, 0xFF54C7E1, Shader.TileMode.CLAMP));
                } else {
                    p.setShader(new LinearGradient(0, 0, icon.getWidth(), icon.getHeight(), 0xFFA2A2A2, 0xFF5F5F5F, Shader.TileMode.CLAMP));
                }
                iconCanvas.drawRect(0, 0, icon.getWidth(), icon.getHeight(), p);
                // Clears every pixel whose alpha in the source icon is zero, so the gradient copy
                // keeps the icon's outline; partly transparent pixels keep full gradient colour.
                for (int x=0; x<icon.getWidth(); x++) {
                    for (int y=0; y<icon.getHeight(); y++) {
                        if ((icon.getPixel(x, y) & 0xFF000000) == 0) {
                            iconColored.setPixel(x, y, 0x00000000);
                        }
                    }
                }
                
                // Centres the icon in its slice: with a slice of 96 and a 32-pixel icon, tab 1
                // starts at 96 + 48 − 16 = 128.
                int tabImgX = i*singleTabWidth + (singleTabWidth/2 - icon.getWidth()/2);
                if (mActiveTab == i) {
                    mPaint.setARGB(0x25, 0xFF, 0xFF, 0xFF);
                    // Translucent white rounded box with radius 5, inset 3 pixels on the sides and
                    // top and 2 pixels at the bottom of the active slice.
                    canvas.drawRoundRect(new RectF(r.left+3+(i*singleTabWidth), r.top+3, r.left+((i+1)*singleTabWidth-3), r.bottom-2), 5, 5, mPaint);
                    canvas.drawBitmap(icon, tabImgX, r.top+5, null);
                    canvas.drawText(tabMember.getText(), i*singleTabWidth+singleTabWidth/2, r.bottom-6, mActiveTextPaint);
                } else {
                    canvas.drawBitmap(icon, tabImgX, r.top+5, null);
                    canvas.drawText(tabMember.getText(), i*singleTabWidth+singleTabWidth/2, r.bottom-6, mInactiveTextPaint);
                }
            }
            
        }
        
        @Override
        public boolean onTouchEvent(MotionEvent motionEvent) {
            final Rect r = new Rect();
            getDrawingRect(r);
            // r.right / count is still integer division; only its result is widened to float.
            final float singleTabWidth = r.right / (mTabMembers.size()!=0 ? mTabMembers.size(): 1);
            // Subtracting the fractional part truncates x / width: with width 96, x = 250 gives
            // 2.60 − 0.60 = 2, the third member.
            final int pressedTab = (int) ((motionEvent.getX()/singleTabWidth) - (motionEvent.getX()/singleTabWidth)%1);
            System.out.println("Preseed Tab"+pressedTab);
            
            mActiveTab = pressedTab;
            // Runs for every motion event delivered, whatever its action. The highlight follows
            // the touch, but the listener is called only for an index that names an existing
            // member, and it receives that member's id, not its position.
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
         * Holds a member's id, label and icon resource; a change made through the setters shows
         * only on the strip's next draw.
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
	 * Shows the message as the title of a dialog whose single OK button does nothing beyond the
	 * dialog's default dismissal.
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
