package com.renvenix.facecon_cn.controller;

/**
 * Watcher of the intro video's playback for a play bar. The tutorial only declares a field of this
 * type and never creates one, so it has no members.
 */
public class PlaybarMonitor {
}
