/*
 * Names the incremental reply's item type, while ItemsBean inherits every history field and
 * accessor unchanged.
 */
package com.galnovex.sns.im.entity.todocenter;

/**
 * 增量待办（/todocenter/user/todo/incremental/items）的返回；一项与待办历史的一项字段相同
 */
public class YYToDoList {

    public static class ResultBean {

        public static class ItemsBean extends YYTodoHistory.ResultBean {
        }
    }
}
