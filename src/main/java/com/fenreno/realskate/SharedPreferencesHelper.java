/*
 * Thin wrapper over one private SharedPreferences file, with typed getters and setters plus two
 * fixed keys: an adFree flag defaulting to false and a gem count defaulting to 0. Each setter
 * commits synchronously before returning.
 */
package com.fenreno.realskate;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {

  // 上下文
  Context mContext;
  SharedPreferences mSp;
  SharedPreferences.Editor mEditor;

  public SharedPreferencesHelper(Context context, String name) {
    mContext = context;
    mSp = mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    mEditor = mSp.edit();
  }

  public int getInt(String key, int _default) {
    return mSp.getInt(key, _default);
  }

  public void putInt(String key, int value) {
    // Starting from a fresh editor means the commit carries only this key's change.
    mEditor = mSp.edit();
    mEditor.putInt(key, value);
    mEditor.commit();
  }

  public String getValue(String key, String _default) {
    return mSp.getString(key, _default);
  }

  public void putValue(String key, String value) {
    mEditor = mSp.edit();
    mEditor.putString(key, value);
    mEditor.commit();
  }

  public boolean isAdFree() {
    return mSp.getBoolean("adFree", false);
  }

  public void setAdFree() {
    mEditor.putBoolean("adFree", true);
    mEditor.commit();
  }

  public int getGem() {
    return getInt("gem", 0);
  }

  public void setGem(int num) {
    putInt("gem", num);
  }

}
