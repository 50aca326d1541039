/*
 * Builds and runs an ordered queue of ProximityService tasks for one service mode. create picks
 * the scanner chain or the running chain from the intent's manager mode. The builder collects
 * tasks in a LinkedList that starts with a SetStateTask for BOOTING, and build hands that same
 * deque to the new ServiceState. execute wraps the state in a StateTask and gives both the queue
 * and the step to the serial executor to drain.
 */
package com.dratelin.services;

import android.content.Intent;

import com.dratelin.ProximityManager;
import com.dratelin.executor.SerialExecutor;

import java.util.Deque;
import java.util.LinkedList;

class ServiceState {
	private static final byte[] ENCODED = { 124, 75, 69, -33, -18, -4, 11, -2, -11, 11, -1, -1, -7, 18, -11, 6 };

	private static int KEY = 116;

	/**
	 * This is the same deque the builder filled, and it is also returned by getTasks and passed to
	 * each StateTask. A change made through any of them is seen by all.
	 */
	private Deque<ProximityService.ProximityServiceTask> tasks;
	
	public static final ServiceState createScannerState(ProximityService proximityservice) {
		ServiceState.ServiceStateBuilder builder = newBuilder(proximityservice);
		int seed = -ENCODED[10];
        // Scanner order: BOOTING status, scanner init, Bluetooth check, service bind.
        return builder.setName(decodeString(seed, seed - 1, -ENCODED[10]).intern()).addScannerInit().addBluetoothCheck().addBindService().build();
    }

	public static final ServiceState createRunningState(ProximityService proximityservice) {
		ServiceState.ServiceStateBuilder builder = newBuilder(proximityservice);
		int seed = ENCODED[10] + 1;
        // Running order: BOOTING status, Bluetooth check, alarm cancel, settings check,
        // ApiConnector, region sync, service bind.
        return builder.setName(decodeString(seed, seed, seed).intern()).addBluetoothCheck().addCancelAlarm().addSettingsCheck().addAuthCheck().addRegionSync().addBindService().build();
    }

	public static ServiceState create(ProximityService proximityservice, Intent intent) {
		ProximityManager.ManagerMode managermode = ProximityManager.ManagerMode.fromIntent(intent);
		// Only SCANNER selects the scanner chain; any other value fromIntent returns leads to the
		// running chain.
		if (managermode == ProximityManager.ManagerMode.SCANNER) {
            return createScannerState(proximityservice);
        } else {
            return createRunningState(proximityservice);
        }
	}

	public ServiceState addTask(ProximityService.ProximityServiceTask proximityservicetask) {
		// Unlike the builder's add methods, this calls onAdded before queueing, and it appends
		// after every task already present.
		proximityservicetask.onAdded();
		tasks.add(proximityservicetask);
		return this;
	}

	public static ServiceState.ServiceStateBuilder newBuilder(ProximityService proximityservice) {
		return new ServiceState.ServiceStateBuilder(proximityservice);
	}

	private String mName;
	
	 public ServiceState(ServiceState.ServiceStateBuilder servicestatebuilder) {
		tasks = servicestatebuilder.tasks;
		mName = servicestatebuilder.mName;
	}

	public void execute(SerialExecutor serialexecutor) {
		// With an empty queue, no StateTask is created and nothing is handed to the executor.
		if (!tasks.isEmpty()) {
			StateTask statetask = new StateTask(serialexecutor, this);
			serialexecutor.drainQueue(tasks, statetask);
		}
	}

	public String getName() {
		 return mName;
	}

	public Deque<ProximityService.ProximityServiceTask> getTasks() {
		return tasks;
	}
	
	// Decodes one of the obfuscated string constants held in ENCODED.
	private static String decodeString(int i, int j, int k) {
		// Length is 4 j plus 7, the start offset is 10 minus 6 i and the first byte is 15 k plus
		// 68. Each next byte adds the table entry and two.
		int length = j * 4 + 7;
		int pos = 10 - i * 6;
		int value = k * 15 + 68;
		byte[] encoded = ENCODED;
		byte[] arrayOfByte = new byte[length];
		int t;
		if (encoded == null) {
			t = 0;
			value = length + value + 2;
			pos++;
		} else {
			t = 0;
		}
		while (true) {
			arrayOfByte[t] = (byte) value;
			if (++t == length) {
				return new String(arrayOfByte, 0);
			}
			value = encoded[pos] + value + 2;
			pos++;
		}
	}
	
	/**
	 * Collects tasks in call order. A name is required, and an optional final task is appended
	 * last at build time, after every task from the add methods no matter when it was set.
	 */
	static class ServiceStateBuilder {
		private String mName;
		private ProximityService service;
		private com.dratelin.services.ProximityService.ProximityServiceTask finalTask;
		private Deque<ProximityService.ProximityServiceTask> tasks;

		public ServiceStateBuilder(ProximityService proximityservice) {
			tasks = new LinkedList<ProximityService.ProximityServiceTask>();
			service = proximityservice;
			// Every chain begins with a task that sets the status to BOOTING, ahead of anything
			// the caller adds.
			addState(ProximityService.ServiceStatus.BOOTING);
		}

		public ServiceStateBuilder setName(String s) {
			mName = s;
			return this;
		}

		public ServiceStateBuilder setFinalTask(ProximityService.ProximityServiceTask proximityservicetask) {
			finalTask = proximityservicetask;
			return this;
		}

		public ServiceStateBuilder addBluetoothCheck() {
			tasks.add(new BluetoothCheckState(service));
			return this;
		}

		public ServiceStateBuilder addCancelAlarm() {
			tasks.add(new CancelAlarmState(service));
			return this;
		}

		public ServiceStateBuilder addScannerInit() {
			tasks.add(new ScannerInitState(service));
			return this;
		}

		public ServiceStateBuilder addSettingsCheck() {
			tasks.add(new SettingsCheckState(service));
			return this;
		}

		public ServiceStateBuilder addAuthCheck() {
			tasks.add(new ApiConnector(service));
			return this;
		}

		public ServiceStateBuilder addRegionSync() {
			tasks.add(new RegionSyncState(service));
			return this;
		}

		public ServiceStateBuilder addBindService() {
			tasks.add(new BindServiceState(service));
			return this;
		}

		public ServiceStateBuilder addState(ProximityService.ServiceStatus servicestatus) {
			tasks.add(new SetStateTask(service, servicestatus));
			return this;
		}

		public ServiceState build() {
			// A missing name fails here with IllegalArgumentException, before the final task is
			// appended.
			if (mName == null)
				throw new IllegalArgumentException(
						decodeString(ENCODED[27], ENCODED[27], ENCODED[27]).intern());
			if (finalTask != null) {
				// onAdded is called only for the final task; tasks added by the other builder
				// methods never get it.
				finalTask.onAdded();
				tasks.add(finalTask);
			}
			return new ServiceState(this);
		}
		
		// Decodes one of the obfuscated string constants held in ENCODED.
		private static String decodeString(int i, int j, int k) {
			// This nested decoder and its own ENCODED shadow the outer class's, so build uses
			// these. Length is 2 j plus 35, the start offset is 4 k plus 4 and the first byte is
			// 78 minus 2 i.
			byte[] encoded = ENCODED;
			int value = 78 - i * 2;
			int length = j * 2 + 35;
			int pos = k * 4 + 4;
			byte[] arrayOfByte = new byte[length];
			int t;
			if (encoded == null) {
				value = pos + -length;
				pos++;
				t = 0;
			} else {
				t = 0;
			}
			while (true) {
				int next = t + 1;
				arrayOfByte[t] = (byte) value;
				if (next == length) {
					return new String(arrayOfByte, 0);
				}
				value += -encoded[pos];
				pos++;
				t = next;
			}
		}

		private static final byte[] ENCODED = { 113, -104, -20, -97, -19, -12, 8, 69, -78, -1, -5, 84, -83, 14, -15, 84,
				-70, -9, -3, 82, -84, 12, -1, -10, 83, -66, -13, 0, -5, 84, -83, 14, -12, -4, 16, -9, 11, -2 };

		private static int KEY = 102;
	}
}
