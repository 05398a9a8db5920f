/*
 * Declares an empty public class with no fields or methods.
 */
package com.gallarel.core.dao.docs;

public class SybaseASE {
}
