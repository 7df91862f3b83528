/*
 * Holds two int values, ExpenseId and ExpenseName, which are set once in the constructor and read
 * through getters.
 */
package com.pelnotor.adapter;

public class ItemDatamodel {

    int ExpenseId;
    int ExpenseName;


    public ItemDatamodel(int ExpenseId, int ExpenseName)
    {

        this.ExpenseId = ExpenseId;
        this.ExpenseName =ExpenseName;
    }

    public int getExpenseId() {
        return ExpenseId;
    }


    public int getExpenseName() {
        return ExpenseName;
    }

}
