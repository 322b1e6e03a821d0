package com.bravitor.RKB.Utils;

/**
 * One question: its id, the answer a_key (underscores join words) and the spare letters s_key.
 */
public class Question {
    public int id;
    public String a_key;
    public String s_key;

    public Question(int id, String a_key, String s_key) {
        this.id = id;
        this.a_key = a_key;
        this.s_key = s_key;
    }
}
