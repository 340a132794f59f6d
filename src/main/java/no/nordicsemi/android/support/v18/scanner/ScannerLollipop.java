/*
 * Adapts the platform BluetoothLeScanner to the library's own scan API. startScanInternal wraps
 * the caller's ScanCallback in a ScanCallbackWrapper, creates a new LollipopScanCallback for that
 * scan, converts settings and filters to their native forms, and starts the native scan. Three
 * maps link the pieces: library callback to wrapper, native callback to wrapper, and library
 * callback to native callback. stopScan clears all three entries before stopping the native scan.
 * Native events come back through LollipopScanCallback, which finds its wrapper by looking itself
 * up, converts results with toScanResult and passes them on.
 */
package no.nordicsemi.android.support.v18.scanner;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.os.Build;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class ScannerLollipop extends BluetoothLeScannerCompat {

    private final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Keyed by the caller's callback; an entry here means a scan is running for that callback.
     */
    private final Map<ScanCallback, ScanCallbackWrapper> mWrappers = new HashMap<>();
    /**
     * Lets each LollipopScanCallback find its wrapper by looking up itself; once stopScan removes
     * the entry, late native events for that scan are ignored.
     */
    private final Map<android.bluetooth.le.ScanCallback, ScanCallbackWrapper> mWrappers2 = new HashMap<>();
    /**
     * stopScan needs this map because the platform stops a scan by the native callback object that
     * started it.
     */
    private final Map<ScanCallback, android.bluetooth.le.ScanCallback> mCallbacks = new HashMap<>();
    /**
     * Read again on every start and passed to the wrapper with each batch of results.
     */
    private boolean offloadedFilteringSupported;

    /**
     * Start Bluetooth LE scan.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    @Override
    void startScanInternal(final List<ScanFilter> filters, final ScanSettings settings, final ScanCallback callback) {
        BluetoothLeUtils.checkAdapterStateOn(mBluetoothAdapter);
        offloadedFilteringSupported = mBluetoothAdapter.isOffloadedFilteringSupported();

        // A callback may be used for only one running scan
        if (mWrappers.containsKey(callback))
            throw new IllegalArgumentException("scanner already started with given callback");
        BluetoothLeScanner scanner = mBluetoothAdapter.getBluetoothLeScanner();
        if (scanner == null) throw new IllegalStateException("BT le scanner not available");

        final ScanCallbackWrapper wrapper = new ScanCallbackWrapper(filters, settings, callback);

        android.bluetooth.le.ScanCallback nativeCallback=new LollipopScanCallback();
        // buildSettings also changes the caller's settings object by disabling hardware callback
        // types.
        android.bluetooth.le.ScanSettings nativeSettings = buildSettings(mBluetoothAdapter,settings);
        List<android.bluetooth.le.ScanFilter> nativeFilters = null;

        // Filters are handed to the native scanner only when offloaded filtering is supported and enabled
        if( filters != null && mBluetoothAdapter.isOffloadedFilteringSupported() && settings.getUseHardwareFilteringIfSupported()  ){
            nativeFilters = buildFilters(filters);
        }
        // All three maps are filled before startScan, so the native callback can find its wrapper
        // as soon as events arrive.
        mWrappers.put(callback,wrapper);
        mCallbacks.put(callback,nativeCallback);
        mWrappers2.put(nativeCallback,wrapper);
        scanner.startScan(nativeFilters,nativeSettings,nativeCallback);
    }

    /**
     * Stops an ongoing Bluetooth LE device scan.
     *
     * @param callback callback used to start scan.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    @Override
    public void stopScan(ScanCallback callback) {
        ScanCallbackWrapper wrapper = mWrappers.get(callback);
        // A callback that was never started, or was already stopped, is ignored.
        if(wrapper==null) return;
        wrapper.close();
        mWrappers.remove(callback);
        final android.bluetooth.le.ScanCallback nativeCallback = mCallbacks.get(callback);
        mCallbacks.remove(callback);
        mWrappers2.remove(nativeCallback);
        BluetoothLeScanner scanner = mBluetoothAdapter.getBluetoothLeScanner();
        // When no scanner is available, the maps are already cleared, so any later native events
        // find no wrapper and are dropped.
        if(scanner==null) return;
        scanner.stopScan(nativeCallback);
    }

    @SuppressWarnings("deprecation")
    ScanResult toScanResult(final android.bluetooth.le.ScanResult result) {
        // A result without a scan record passes null bytes to parseFromBytes.
        final byte[] bytes = result.getScanRecord() == null ? null : result.getScanRecord().getBytes();
        return new ScanResult(result.getDevice(), ScanRecord.parseFromBytes(bytes), result.getRssi(), result.getTimestampNanos());
    }

    android.bluetooth.le.ScanSettings buildSettings(BluetoothAdapter adapter,ScanSettings settings){
        android.bluetooth.le.ScanSettings.Builder builder = new android.bluetooth.le.ScanSettings.Builder().setScanMode(settings.getScanMode());
        // The report delay is set only when the adapter supports hardware batching and the
        // settings allow it; otherwise the builder keeps its default delay.
        if (adapter.isOffloadedScanBatchingSupported() && settings.getUseHardwareBatchingIfSupported() ) {
            builder = builder.setReportDelay(settings.getReportDelayMillis());
        }

        settings.disableUseHardwareCallbackTypes();

        return builder.build();
    }
    List<android.bluetooth.le.ScanFilter> buildFilters(List<ScanFilter> filters){
        List<android.bluetooth.le.ScanFilter> _return = new ArrayList<android.bluetooth.le.ScanFilter>();
        for (Iterator<ScanFilter> iterator = filters.iterator(); iterator.hasNext(); ) {
            _return.add( buildFilter( iterator.next() ) );
        }
        return _return;
    }
    android.bluetooth.le.ScanFilter buildFilter(ScanFilter filter){
        android.bluetooth.le.ScanFilter.Builder _builder = new android.bluetooth.le.ScanFilter.Builder();
        _builder.setDeviceAddress(filter.getDeviceAddress())
                .setDeviceName(filter.getDeviceName())
                .setServiceUuid(filter.getServiceUuid(), filter.getServiceUuidMask())
                .setManufacturerData(filter.getManufacturerId(), filter.getManufacturerData(), filter.getManufacturerDataMask());

        // Service data is set only when a service data UUID exists, because the platform builder
        // rejects a null UUID.
        if(filter.getServiceDataUuid()!=null) _builder.setServiceData(filter.getServiceDataUuid(), filter.getServiceData(), filter.getServiceDataMask());

        return _builder.build();

    }

    private class LollipopScanCallback extends android.bluetooth.le.ScanCallback {


        /**
         * Elapsed-realtime milliseconds of the last delivered batch. It starts at 0, so the first
         * batch always passes the check below.
         */
        private long mLastBatchTimestamp;

        @Override
        public void onScanResult(final int callbackType, final android.bluetooth.le.ScanResult nativeResult) {
            final ScanCallbackWrapper wrapper  = mWrappers2.get(this);
            if(wrapper!=null) {
                wrapper.handleScanResult(toScanResult(nativeResult));
            }
        }

        @Override
        public void onBatchScanResults(final List<android.bluetooth.le.ScanResult> results) {
            final ScanCallbackWrapper wrapper  = mWrappers2.get(this);
            if(wrapper!=null) {

                final long currentTimestamp = SystemClock.elapsedRealtime();
                // Example: with a 10000 ms delay and the last batch at 50000, a batch at 59990 is
                // dropped (50000 > 49995), while one at 60000 is delivered (50000 > 50005 is
                // false).
                if (mLastBatchTimestamp > currentTimestamp - wrapper.getScanSettings().getReportDelayMillis() + 5 /* acceptable drift */)
                    return; // Omit this result, as it came too early after the previous one
                mLastBatchTimestamp = currentTimestamp;

                List<ScanResult> convertedResults = new ArrayList<>();
                for (android.bluetooth.le.ScanResult result : results) {
                    convertedResults.add(toScanResult(result));
                }
                wrapper.handleScanResults(convertedResults,offloadedFilteringSupported);
            }
        }

        @Override
        public void onScanFailed(final int errorCode) {
            final ScanCallbackWrapper wrapper  = mWrappers2.get(this);
            if(wrapper==null) return;

            final ScanSettings settings = wrapper.getScanSettings();

            // Restart the scan with hardware callback types disabled
            if (settings.getUseHardwareCallbackTypesIfSupported() && settings.getCallbackType() != 1) {
                settings.disableUseHardwareCallbackTypes();
                final ScanCallback callback = wrapper.getScanCallback();
                // stopScan must run first, because startScanInternal throws for a callback still
                // present in mWrappers. The same filters are then reused with the changed
                // settings.
                stopScan(callback);
                startScanInternal(wrapper.getFilters(), settings, callback);
                return;
            }
            wrapper.handleScanError(errorCode);
        }
    }
}
