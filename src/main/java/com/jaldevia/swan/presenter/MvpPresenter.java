package com.jaldevia.swan.presenter;

/**
 * Base of the presenters created by the MVP screens of the customer module.
 */
public class MvpPresenter extends BasePresenter {
}
