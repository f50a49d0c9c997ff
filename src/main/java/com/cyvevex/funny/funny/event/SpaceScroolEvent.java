/*
 * Empty class with no fields or methods; it carries no data.
 */
package com.cyvevex.funny.funny.event;

public class SpaceScroolEvent {
}
