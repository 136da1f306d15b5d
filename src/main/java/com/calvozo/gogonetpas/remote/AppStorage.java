/*
 * Holds a lazily made app-wide instance plus static MmkvStorage and ApiRepository objects, both
 * created when the class loads.
 */
package com.calvozo.gogonetpas.remote;

import me.goldze.mvvmhabit.base.BaseModel;

public class AppStorage extends BaseModel implements Storage {

    public static ApiRepository getStore(){
        return store;
    }

    private static volatile AppStorage instance ;
    private static MmkvStorage cache = new MmkvStorage();
    private static ApiRepository store = new ApiRepository();
    public static MmkvStorage getCache() {
        return cache;
    }

    /**
     * Double-checked locking: the volatile field lets the second null check see an instance
     * finished by another thread.
     */
    public static AppStorage getInstance(){
        if(instance == null){
            synchronized(AppStorage.class) {
                if(instance == null){
                    instance = new AppStorage();
                }
            }
        }
        return instance;
    }
}
