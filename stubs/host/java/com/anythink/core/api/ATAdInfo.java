package com.anythink.core.api;

/**
 * Stand-in for the TopOn (AnyThink) ad SDK's {@code ATAdInfo}, not rebuilt here: the ad an event is
 * about. The app reads nothing from it.
 */
public class ATAdInfo {
}
