/*
 * Keeps one shared registry of IListener objects and passes each broadcast type and payload to
 * every registered listener, in the order they were registered.
 */
package com.mw.health.huanxin.utils;

import com.mw.health.huanxin.interfaces.IListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerManager {
    public static ListenerManager instance;
    /**
     * A copy-on-write list lets a listener register or unregister from inside notifyEvent, because
     * sendBroadCast iterates over a snapshot of the list taken when the loop starts.
     */
    private List<IListener> iListenerList=new CopyOnWriteArrayList<>();
    public static ListenerManager getInstance(){
        if(instance==null){
            instance=new ListenerManager();
        }
        return instance;
    }
    public void registerListener(IListener iListener){
        // The contains check keeps each listener in the list at most once, so a second register
        // call with the same listener is ignored.
        if(!iListenerList.contains(iListener)){
            iListenerList.add(iListener);
        }
    }
    public void unRegisterListener(IListener iListener){
        if(iListenerList.contains(iListener)){
            iListenerList.remove(iListener);
        }
    }
    public void sendBroadCast(String type, Object object){
        for(IListener iListener:iListenerList){
            iListener.notifyEvent(type,object);
        }
    }
}
