/*
 * Two-value playback state: playing or not playing.
 */
package com.selviro.havit.other;

public enum PlayStatus {
    ISPLAY,         //播放中
    NOPLAY          //未播放中
}
