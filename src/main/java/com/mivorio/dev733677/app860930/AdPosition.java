package com.mivorio.dev733677.app860930;

/**
 * Where on a screen a banner goes.
 */
public enum AdPosition {
    CONTENT
}
