/*
 * Simulates a BLE beacon for tests by posting events on a Guava EventBus instead of scanning. The
 * Builder collects the usual beacon fields plus a bus obtained by name through reflection, and
 * build refuses to create a beacon without one. Constructing the beacon posts a reflectively built
 * event carrying it. emitValue records a new reading and posts the same kind of event, while
 * startEmitting and stopEmitting post scan start and stop events.
 */
package com.dratelin.testing;

import com.google.common.eventbus.EventBus;
import com.dratelin.SdkClassLookup;
import com.dratelin.ble.Beacon;
import com.dratelin.ble.StartScanEvent;
import com.dratelin.ble.StopScanEvent;

public class VirtualBeacon extends Beacon {

    private EventBus mEventBus;

    /**
     * Each override calls the parent setter and returns this typed as VirtualBeacon.Builder, so a
     * chain of calls can still reach bus().
     */
    public static class Builder extends Beacon.Builder {


        @Override
        public VirtualBeacon.Builder name(String name) {
            super.name(name);
            return this;
        }

        @Override
        public VirtualBeacon.Builder major(int major) {
            super.major(major);
            return this;
        }

        @Override
        public VirtualBeacon.Builder minor(int minor) {
            super.minor(minor);
            return this;
        }

        @Override
        public VirtualBeacon.Builder mac(String mac) {
            super.mac(mac);
            return this;
        }

        @Override
        public VirtualBeacon.Builder UUID(String UUID) {
            super.UUID(UUID);
            return this;
        }

        @Override
        public VirtualBeacon.Builder firstMeasure(int rssi) {
            super.firstMeasure(rssi);
            return this;
        }

        public VirtualBeacon.Builder bus(String busName) {
            try {
                EventBus bus;
                try {
                    // The bus factory is resolved by name at runtime.
                    Object[] args = {busName};
                    // invoke gets null as its target, so the looked-up method must be static, and
                    // the bus name is its only String argument.
                    bus = (EventBus) SdkClassLookup.classForName("com.dratelin.\u013a")
                            .getMethod("\u013a", String.class).invoke(null, args);
                } catch (Throwable e) {
                    // Reflection wraps an error thrown by the target in InvocationTargetException,
                    // and rethrowing getCause surfaces the original exception.
                    throw e.getCause();
                }
                mEventBus = bus;
                return this;
            } catch (Throwable thrown) {
                // sneakyThrow lets checked exceptions leave bus without a throws clause. Writing
                // throw in front of it tells the compiler that the method ends here.
                throw sneakyThrow(thrown);
            }
        }

        @Override
        protected void checkBuildingPreconditions() {
            super.checkBuildingPreconditions();
            // Runs after the parent's checks, and a missing bus ends the build with an
            // IllegalArgumentException whose message is rebuilt by decode.
            if (mEventBus == null)
                throw new IllegalArgumentException(decode(-encodedBytes[0], encodedBytes[9], encodedBytes[9]).intern());
        }

        @Override
        public VirtualBeacon build() {
            // Preconditions come first, so the constructor, which posts at once, always receives a
            // bus when reached through build.
            checkBuildingPreconditions();
            return new VirtualBeacon(this);
        }

        /**
         * This is the Builder's own field, copied by the VirtualBeacon constructor, and it is
         * separate from the outer class's field of the same name.
         */
        private EventBus mEventBus;

        private static final byte[] encodedBytes = {(byte)1, (byte)76, (byte)82, (byte)47, (byte)-34, (byte)85, (byte)-14, (byte)8, (byte)1, (byte)0, (byte)-21, (byte)10, (byte)-77, (byte)65, (byte)2, (byte)-5, (byte)1, (byte)11, (byte)-2, (byte)-79, (byte)76, (byte)7, (byte)-3, (byte)0, (byte)-85, (byte)65, (byte)2, (byte)-70, (byte)65, (byte)18, (byte)-13, (byte)2, (byte)7, (byte)-85, (byte)86, (byte)-15, (byte)10, (byte)-13, (byte)-73, (byte)64, (byte)12, (byte)-79, (byte)68, (byte)16, (byte)-18, (byte)8, (byte)5, (byte)-85, (byte)65, (byte)18, (byte)-3};
        private static int decodeKey = 72;
        
        // Rebuilds an encoded string constant from the byte table.
        private static String decode(int encodedStart, int decodeParam, int decodeKeyParam) {
            // The length is 48 minus four times decodeKeyParam and the first byte is 65 minus
            // twice decodeParam. The index starts at encodedStart plus 4 and is advanced before
            // each read. Each later byte is the previous byte plus the entry plus 1.
            int byteCount = (48 - (decodeKeyParam * 4));
            int decodedByte = (65 - (decodeParam * 2));
            int encodedIndex = (encodedStart + 4);
            byte[] encodedData = encodedBytes;
            byte[] result = new byte[byteCount];
            int lastIndex = byteCount - 1;
            int offset;
            if(encodedData == null) {
                offset = 0;
                decodedByte = encodedIndex + lastIndex + 1;
            } else {
                offset = 0;
            }
            
            while(true) {
                result[offset] = (byte)decodedByte;
                encodedIndex++;
                if(offset == lastIndex) {
                    return new String(result, 0);
                }else{
                	offset++;
                	decodedByte = encodedData[encodedIndex] + decodedByte + 1;
                }
            }
        }

        /**
         * T is inferred as RuntimeException at each call site, so the unchecked cast lets any
         * Throwable escape a method that declares no checked exceptions, and this method never
         * returns normally.
         */
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
        
        
    }

    public void emitValue(int rssi){
        try {
            // The reading is recorded before the event is built, so the beacon handed to the event
            // already holds this rssi.
            updateMeasure(rssi);
            Object event;
            try {
                // The event class is resolved by name at runtime.
                Object[] args = {this};
                // getDeclaredConstructor(VirtualBeacon.class) requires a constructor taking
                // exactly one VirtualBeacon, and this beacon is passed as that argument.
                event = TestingClassLookup.classForName("com.dratelin.testing.\u012b")
                        .getDeclaredConstructor(VirtualBeacon.class).newInstance(args);
            } catch (Throwable e) {
                throw e.getCause();
            }
            mEventBus.post(event);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds and posts the same event as emitValue but records no new measure, and only the
     * constructor calls it.
     */
    private void emitFirstValue(){
        try {
            Object event;
            try {
                Object[] args = {this};
                event = TestingClassLookup.classForName("com.dratelin.testing.\u012b")
                        .getDeclaredConstructor(VirtualBeacon.class).newInstance(args);
            } catch (Throwable e) {
                throw e.getCause();
            }
            mEventBus.post(event);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }



    /**
     * Stop and start are plain events on the same bus, so their effect depends entirely on its
     * subscribers.
     */
    public void stopEmitting(){
        mEventBus.post(new StopScanEvent());
    }

    public void startEmitting(){
        mEventBus.post(new StartScanEvent());
    }

    public VirtualBeacon(Builder builder) {
        super(builder);
        mEventBus = builder.mEventBus;
        // Because the post happens inside the constructor, subscribers receive this beacon before
        // its constructor has returned.
        this.emitFirstValue();

    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    
    
}
