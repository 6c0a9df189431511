/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.elvano.bcore.update;

public class Download {

}
