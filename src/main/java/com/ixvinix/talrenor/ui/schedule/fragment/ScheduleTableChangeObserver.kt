/*
 * Database change observer that reloads the schedule list when the schedule message table changes
 * and ignores changes to any other table.
 */
package com.ixvinix.talrenor.ui.schedule.fragment

import com.ixvinix.talrenor.dao.main.DataBaseChangeObserver
import com.ixvinix.talrenor.dbinfo.main.ScheduleMessageTable
import com.ixvinix.talrenor.global.component.LogUtil
import ext.requireArgs

class ScheduleTableChangeObserver(private val fragment: ScheduleListFragment)
    : DataBaseChangeObserver {

    override fun onChange(tableName: String?) {

        // The table name is the receiver of the comparison, so a null tableName never matches.
        if (ScheduleMessageTable.getTableName() == tableName) {

            LogUtil.i(fragment.requireArgs(), "message table onChange")
            fragment.viewModel.loadScheduleList(fragment.requireActivity())
        }
    }
}
