/*
 * Declares no fields or methods, so instances hold no data at all.
 */
package com.cyvevex.funny.funny.event;

public class PerchEvent {
}
