package com.youku.player.plugin;

/** Stand-in for the Youku player SDK's simple player plugin; the app only names the type. */
public class PluginSimplePlayer {
}
