/*
 * An interface with one method, getSize, through which implementers report an int size.
 */
package com.dralatix.core.loader.helper;

public interface BaseLoaderHelper {

    int getSize();
}
