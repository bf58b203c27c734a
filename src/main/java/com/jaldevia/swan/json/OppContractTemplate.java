package com.jaldevia.swan.json;

public class OppContractTemplate {

}
