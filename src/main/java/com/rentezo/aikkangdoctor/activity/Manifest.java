/*
 * Exposes the app's custom push-message permission name as a compile-time constant.
 */
package com.rentezo.aikkangdoctor.activity;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.rentezo.aikkangdoctor.activity.permission.JPUSH_MESSAGE";
  }
}
