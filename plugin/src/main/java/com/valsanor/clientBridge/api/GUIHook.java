/*
 * Declares an empty interface with no members.
 */
package com.valsanor.clientBridge.api;

public interface GUIHook {
}
