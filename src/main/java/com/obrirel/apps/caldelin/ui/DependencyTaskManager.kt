/*
 * Runs named tasks once all their dependencies have finished. A notification intent whose action
 * matches a task name runs that task. When that run makes a parent ready, a scan on the main
 * looper 200 ms later runs every ready parent, and the scan reschedules itself while runs keep
 * making further parents ready. The executor is synchronous, so a task has finished by the time
 * execute returns. Example: parent P with children A and B starts at count 2; A's notification
 * drops it to 1, B's drops it to 0, and the delayed scan then runs P.
 */
package com.obrirel.apps.caldelin.ui

import android.content.Intent
import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

//管理多个基于依赖关系的异步任务的管理器，确保某些异步任务在依赖的任务都被执行完毕后再执行
class DependencyTaskManager {
    companion object {
        private const val TAG = "DependencyTaskManager"
    }

    //用于保存所有依赖任务的容器
    private val tasksMap = hashMapOf<String, DependencyTask>()

    private val completedTaskNames = hashSetOf<String>()

    //用于执行DependencyTask的执行器
    private val executor = Executor {
        it.run() //直接在当前线程中执行
    }

    fun resetAllTasks() {
        tasksMap.clear()
        completedTaskNames.clear()
    }

    //添加一个依赖任务到管理器
    fun addTask(task: DependencyTask?) {
        if (task == null) {
            return
        }

        tasksMap[task.uniqueName] = task
    }

    fun onReceiveNotification(intent: Intent) {
        val action = intent.action
        if (action == null) {
            return
        }

        val task = tasksMap[action]
        if (task == null) {
            return
        } else {
            task.userData = hashMapOf("intent" to intent)
        }

        if (executeTask(task)) {
            Handler(Looper.getMainLooper()).postDelayed({
                executeParentTasksIfAvailable()
            }, 200)
        }
    }

    //如果父任务依赖的任务都已经完成，就执行之
    private fun executeParentTasksIfAvailable () {
        var allTasksCompleted = true

        for ((_, task) in tasksMap) {
            // Tasks without dependencies are skipped here, so they run only through a matching
            // notification.
            if (task.totalDependencyCount == 0 || task.uniqueName in completedTaskNames) {
                continue
            }

            if (executeTask(task)) {
                allTasksCompleted = false
            }
        }

        // The scan runs again only if some run in this pass made another parent ready.
        if (!allTasksCompleted) {
            Handler(Looper.getMainLooper()).postDelayed({
                executeParentTasksIfAvailable()
            }, 200)
        }
    }

    //检查当前task是否所有的依赖任务都已经完成，如果是的话，就执行之
    //返回是否有父任务的依赖已全部完成
    private fun executeTask(task: DependencyTask?): Boolean {
        var hasParentTasksToExecute = false
        if (task == null || task.isAlreadyExecuted || task.remainingDependencyCount > 0) {
            return false
        }

        task.startExecution()
        executor.execute(task)

        // A task allowed to run several times does run again, but only its first completion
        // decrements its parents.
        if (!completedTaskNames.add(task.uniqueName)) {
            return false
        }

        val parents = task.parentTaskIds
        if (parents.size == 0) {
            return false
        }

        for (parentId in parents) {
            val parentTask = tasksMap[parentId]
            if (parentTask == null) {
                continue
            }

            // Each finished task decrements every parent it is registered under, once. Parent names
            // missing from the map are ignored.
            parentTask.dependentTaskCompleted()
            if (parentTask.remainingDependencyCount <= 0) {
                hasParentTasksToExecute = true
            }
        }

        return hasParentTasksToExecute
    }
}
