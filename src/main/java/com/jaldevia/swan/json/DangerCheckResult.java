/*
 * Reports the outcome of a check in three lists: names of completed items as plain strings, and
 * error and to-do items as CheckItem entries that each carry a name and their own list of error
 * strings. Any of the lists may be null until set.
 */
package com.jaldevia.swan.json;

import java.io.Serializable;
import java.util.List;

public class DangerCheckResult implements Serializable {
    private List<String> completeList;
    private List<DangerCheckResult.CheckItem> errorList;
    private List<DangerCheckResult.CheckItem> todoList;

    public List<String> getCompleteList() {
        return completeList;
    }

    public void setCompleteList(List<String> completeList) {
        this.completeList = completeList;
    }

    public List<DangerCheckResult.CheckItem> getErrorList() {
        return errorList;
    }

    public void setErrorList(List<DangerCheckResult.CheckItem> errorList) {
        this.errorList = errorList;
    }

    public List<DangerCheckResult.CheckItem> getTodoList() {
        return todoList;
    }

    public void setTodoList(List<DangerCheckResult.CheckItem> todoList) {
        this.todoList = todoList;
    }

    /**
     * Must stay Serializable: the outer result is Serializable and holds lists of CheckItem, so
     * Java serialization fails on any item that is not.
     */
    public static class CheckItem implements Serializable {
        private String name;
        private List<String> errorList;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<String> getErrorList() {
            return errorList;
        }

        public void setErrorList(List<String> errorList) {
            this.errorList = errorList;
        }
    }
}
