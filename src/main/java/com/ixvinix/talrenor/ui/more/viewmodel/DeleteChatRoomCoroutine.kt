/*
 * Test tool that removes fake chat rooms from the main database with one raw SQL delete, posting
 * Initializing, Deleting and Finish to the view model's LiveData around it.
 */
package com.ixvinix.talrenor.ui.more.viewmodel

import com.ixvinix.talrenor.dbinfo.main.ChatRoomTable

class DeleteChatRoomCoroutine(private val viewModel: TestToolFragmentViewModel,
                              private val useFansPrefix: Boolean) {

    suspend fun run() {

        viewModel.deleteRoomStateSource.postValue(TestToolFragmentViewModel.DeleteChatRoomState.Initializing)

        val roomPrefix = when(useFansPrefix){

            true   -> "Fansfake"
            false  -> "fake"

        }

        val db = viewModel.mainDaoHelper.writableDatabase

        val tableName = ChatRoomTable.getTableName()

        // LIKE with a trailing % matches IDs that start with the prefix, so "fake%" matches
        // "fake12" but not "Fansfake12".
        val sql = "delete from $tableName where ID like '$roomPrefix%'"

        viewModel.deleteRoomStateSource.postValue(TestToolFragmentViewModel.DeleteChatRoomState.Deleting)

        db.execSQL(sql)

        // postValue delivers on the main thread, and only the latest value is kept if several are
        // posted before it runs, so observers may see only Finish.
        viewModel.deleteRoomStateSource.postValue(TestToolFragmentViewModel.DeleteChatRoomState.Finish)

    }

}
