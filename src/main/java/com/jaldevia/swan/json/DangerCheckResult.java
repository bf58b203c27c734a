package com.jaldevia.swan.json;

import java.io.Serializable;

public class DangerCheckResult implements Serializable {
    private String completeList;
    private String errorList;
    private String todoList;

    public String getCompleteList() {
        return completeList;
    }

    public void setCompleteList(String completeList) {
        this.completeList = completeList;
    }

    public String getErrorList() {
        return errorList;
    }

    public void setErrorList(String errorList) {
        this.errorList = errorList;
    }

    public String getTodoList() {
        return todoList;
    }

    public void setTodoList(String todoList) {
        this.todoList = todoList;
    }
}
