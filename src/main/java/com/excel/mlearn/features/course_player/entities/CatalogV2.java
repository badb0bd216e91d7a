/*
 * Empty class with no fields and no methods beyond the default constructor.
 */
package com.excel.mlearn.features.course_player.entities;

public class CatalogV2 {
}
