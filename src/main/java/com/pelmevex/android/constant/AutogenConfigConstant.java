package com.pelmevex.android.constant;

/**
 * Constants of the app's configuration. The screens read it through ConfigService, so nothing is
 * declared here yet.
 */
public interface AutogenConfigConstant {
}
