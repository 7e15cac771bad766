// Stand-in for the Doodle Mobile platform's resources: only the server time callback.
package com.doodlemobile.gamecenter.fullscreen;

public class Resources {
  public interface GetServerTimeListener {
    void onServerTimeRecived(long time);
  }
}
