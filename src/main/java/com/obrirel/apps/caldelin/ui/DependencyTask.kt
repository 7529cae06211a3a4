/*
 * A dependency-graph node that counts how many child tasks are still unfinished and keeps the
 * names of the parents it was added under, so that a manager can run it once the count falls to
 * zero.
 */
package com.obrirel.apps.caldelin.ui

//基于依赖关系的任务基类，包含当前依赖的子任务以及父任务列表
open class DependencyTask(val uniqueName: String) : Runnable {
    private val dependencies = arrayListOf<DependencyTask>()
    val parentTaskIds = arrayListOf<String>()
    var canBeExecutedMultipleTime = false //是否可以被多次执行
    var isAlreadyExecuted = false //当前任务是否已经被执行过了
        private set
    var remainingDependencyCount = 0 //还未完成的剩余依赖任务数
        private set

    var userData: HashMap<String, Any?> = hashMapOf()

    val totalDependencyCount get() = dependencies.size

    fun startExecution() {
        if (!canBeExecutedMultipleTime) {
            isAlreadyExecuted = true
        }
    }

    override fun run() {
    }

    /**
     * Each call adds one to the count, so adding the same child twice needs two completions before
     * this task is ready.
     */
    fun addDependency(task: DependencyTask) {
        task.setParent(uniqueName)
        dependencies.add(task)
        remainingDependencyCount += 1
    }

    fun dependentTaskCompleted() {
        remainingDependencyCount -= 1
    }

    protected fun setParent(parentTaskId: String) {
        parentTaskIds.add(parentTaskId)
    }
}
