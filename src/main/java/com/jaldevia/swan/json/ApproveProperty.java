/*
 * Holds two lists of the same nested Form type: a start form and a task form. Each Form describes
 * one field by id, name, type, a Boolean required flag, a date pattern, an expression string and a
 * list of FormValue entries, each holding only a name. The nested classes are Serializable; the
 * outer one is not.
 */
package com.jaldevia.swan.json;

import java.io.Serializable;
import java.util.List;

public class ApproveProperty {
    /**
     * Both lists share the Form type, so one piece of code can read either.
     */
    private List<ApproveProperty.Form> startForm;
    private List<ApproveProperty.Form> taskForm;

    public List<ApproveProperty.Form> getStartForm() {
        return startForm;
    }

    public void setStartForm(List<ApproveProperty.Form> startForm) {
        this.startForm = startForm;
    }

    public List<ApproveProperty.Form> getTaskForm() {
        return taskForm;
    }

    public void setTaskForm(List<ApproveProperty.Form> taskForm) {
        this.taskForm = taskForm;
    }

    public static class Form implements Serializable {
        /**
         * Stored as given; nothing here parses dates with it.
         */
        private String datePattern;
        private String expression;
        private List<ApproveProperty.FormValue> formValues;
        private String id;
        private String name;
        /**
         * Boolean wrapper that is null when unset, so a bare if on getRequired throws
         * NullPointerException in that case.
         */
        private Boolean required;
        private String type;

        public String getDatePattern() {
            return datePattern;
        }

        public void setDatePattern(String datePattern) {
            this.datePattern = datePattern;
        }

        public String getExpression() {
            return expression;
        }

        public void setExpression(String expression) {
            this.expression = expression;
        }

        public List<ApproveProperty.FormValue> getFormValues() {
            return formValues;
        }

        public void setFormValues(List<ApproveProperty.FormValue> formValues) {
            this.formValues = formValues;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Boolean getRequired() {
            return required;
        }

        public void setRequired(Boolean required) {
            this.required = required;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

    }

    /**
     * Static nested class holding just a name.
     */
    public static class FormValue implements Serializable {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }
}
