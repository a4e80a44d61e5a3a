/*
 * Empty class with no fields, so only its type can carry meaning.
 */
package com.talrinia.fatscan.events;

public class LifeCycleEvent {
}
