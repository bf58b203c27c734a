/*
 * Declares no fields of its own and only nests ItemBean, a serializable holder of a single name.
 */
package com.jaldevia.swan.json;

import java.io.Serializable;

public class JuheResultBean {
    public static class ItemBean implements Serializable {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }
}
