/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.obrirel.apps.caldelin;

public class DataBindingTriggerClass {
}
