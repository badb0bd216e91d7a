/*
 * Empty class with no fields or methods.
 */
package com.excel.mlearn.features.database.sco_player.entities;

public class ScoUserTrackDataEntity {
}
