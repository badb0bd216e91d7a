/*
 * Declares an empty public class that has no fields or methods of its own.
 */
package com.excel.mlearn.mzip.rar.unsigned;

public class UnsignedShort{

}
