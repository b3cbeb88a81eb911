package com.generic.sa.page.integral.m

/** Task states (0 not done, 1 reward to take, 2 rewarded): rookie_task fills the first three, task_status game. */
data class TaskStateBean(
    var icon: Int? = null,
    var nickname: Int? = null,
    var real_name: Int? = null,
    var game: Int? = null,
)
