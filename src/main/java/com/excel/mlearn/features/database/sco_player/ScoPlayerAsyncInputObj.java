/*
 * Carries one progress record and a task ID into ScoPlayerAsyncOperation.
 */
package com.excel.mlearn.features.database.sco_player;

import com.excel.mlearn.features.database.sco_player.tables.ScoUserProgressDataTable;

public class ScoPlayerAsyncInputObj {
    public ScoUserProgressDataTable userProgress;
    public String  taskID;
}
