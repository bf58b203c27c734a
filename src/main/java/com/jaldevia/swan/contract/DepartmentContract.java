package com.jaldevia.swan.contract;

/**
 * Collaborator (department partner) list: the partner list view with its own error callback.
 */
public interface DepartmentContract {
    interface View extends PartnerContract.View {
        void showError(String message);

        @Override
        default void showPartnersError(String message) {
            showError(message);
        }
    }
}
