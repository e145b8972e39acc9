/*
 * Keeps a rotation-vector sensor listener registered while the app has live activities, driven by
 * activity life-cycle events from the dispatcher. Registration happens as soon as the dispatcher
 * is attached and again on each resume. Removal happens when all activities are gone. The
 * mRegistered flag makes both steps run only on a change of state, so repeated resumes do not
 * stack listeners. Sensor readings go to a preview listener that is given the dispatcher and this
 * handler's executor.
 */
package com.weldevex.gestures;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.weldevex.dylogger.DYLogger;
import com.weldevex.engine.DYEngine;
import com.weldevex.eventsdispatcher.DYAbstractEventsDispatcher;
import com.weldevex.eventsdispatcher.DYEventMsgHolder;
import com.weldevex.eventsdispatcher.DYEventsDispatcher;
import com.weldevex.eventsdispatcher.msgs.DYActivityLifeCycleChangedMsg;

import java.util.ArrayDeque;

/**
 * Registers the preview sensor listener while activities are alive and removes it when all are gone.
 */
public class DYGestureHandler extends DYAbstractEventsDispatcher {


    /**
     * Holds the listeners registered since the last unregister; with the mRegistered guard this is
     * at most one at a time.
     */
    private ArrayDeque<SensorEventListener> mListenerList;

    private boolean mRegistered = false;

    public DYGestureHandler(){
        mListenerList = new ArrayDeque<>();
    }

    @Override
    public String getName() {
        return "DYGestureHandler";
    }


    @Override
    public void setEventDispatcher(DYEventsDispatcher listener) {
        // registerListeners passes the dispatcher to the new preview listener, so the superclass
        // setter runs before it.
        super.setEventDispatcher(listener);
        registerListeners();
    }

    public void unRegisterListeners(){
        DYLogger.d("mRegistered = ",mRegistered);
        if(mRegistered){
            // A failure on one listener is logged and the loop continues. The list is then cleared
            // and the flag reset whatever the outcome.
            final SensorManager sensorManager = (SensorManager) DYEngine.getContext().getSystemService(Context.SENSOR_SERVICE);
            for (SensorEventListener listener : mListenerList){
                try {
                    sensorManager.unregisterListener(listener);
                } catch (Throwable t) {
                    DYLogger.e(t, "Faild to unregister to sensor manager");
                }
            }
            mListenerList.clear();

            mRegistered = false;
        }
    }

    private void registerListeners(){
        DYLogger.d("mRegistered = ",mRegistered);
        if(!mRegistered){
            final SensorManager sensorManager = (SensorManager) DYEngine.getContext().getSystemService(Context.SENSOR_SERVICE);
            // The listener is recorded and the flag set even if registerListener threw, so a later
            // unregister still tries to remove it.
            mListenerList.add(getAndRegisterPreviewExpListener(sensorManager));

            mRegistered = true;
        }
    }

    /**
     * Passed to registerListener as the requested sampling period.
     */
    private static final int SENSOR_DELAY = 1000000;//microsecond = 1 sec
    private SensorEventListener getAndRegisterPreviewExpListener(SensorManager sensorManager){
        final Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        // The listener is returned whether or not registration succeeds, so the caller always
        // records it.
        DYPreviewSensorEventListener sensorListener = new DYPreviewSensorEventListener(mEventsDispatcher, getExecutor());
        try {
            sensorManager.registerListener(sensorListener, sensor, SENSOR_DELAY);
        } catch (Throwable t) {
            DYLogger.sendErrorLogMsg(t, "Failed to register to senser manager");
        }
        return sensorListener;
    }

    @Override
    public void onEvent(DYEventMsgHolder msg) {
        // Only life-cycle changes are handled; every other event type is ignored.
        switch (msg.getEventType()){
            case DY_ACTIVITY_LIFE_CYCLE_CHANGED:
                handleActivity(msg.getDYActivityLifeCycleChangedMsg());
                break;
        }
    }

    private void handleActivity(DYActivityLifeCycleChangedMsg msg){
        // Life-cycle states other than these two leave the registration unchanged.
        switch (msg.getState()){
            case ACTIVITY_RESUMED:
                registerListeners();
                break;
            case ALL_ACTIVITIES_REMOVED:
                unRegisterListeners();
                break;
        }
    }
}
