/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.xiaomi.pass.view;

class UnusedPlaceholder {

}
