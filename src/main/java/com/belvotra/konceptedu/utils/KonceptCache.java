/*
 * Keeps one process-wide LruCache of arbitrary objects by string key. The cache is created on the
 * first getInstance call and sized from the maximum heap.
 */
package com.belvotra.konceptedu.utils;

import android.content.Context;
import android.util.LruCache;

public class KonceptCache {
  private static KonceptCache konceptCache;

  private Context ctx;
  private final int maxMemory;
  private final int cacheSize;
  private LruCache<String,Object> mLruCache;
  private KonceptCache(Context ctx){
    this.ctx = ctx;
    maxMemory = (int) Runtime.getRuntime().maxMemory() / 1024;
    // One eighth of the heap in KB; for example, a 268435456-byte heap gives 262144 and a size of
    // 32768.
    cacheSize  = maxMemory/8;
    mLruCache = new LruCache<>(cacheSize);
  }
  public static KonceptCache getInstance(Context ctx){
    if(konceptCache == null){
    // Only the first call's context is kept; later calls get the existing instance.
    konceptCache = new KonceptCache(ctx);

    }
    return konceptCache;
  }
  public void putDataToCache(String key,Object data){
  mLruCache.put(key, data);
  }
  public Object getDataFromCache(String key){
    return mLruCache.get(key);
  }
  public void clearCache(){
    mLruCache.evictAll();
  }
}
