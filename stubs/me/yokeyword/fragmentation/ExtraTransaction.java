// Working replacement of Fragmentation's ExtraTransaction (me.yokeyword.fragmentation), written from this
// project's callers, which only pass it on: custom animations for the next transaction.
package me.yokeyword.fragmentation;

public class ExtraTransaction {
    int targetFragmentEnter;
    int currentFragmentPopExit;
    int currentFragmentPopEnter;
    int targetFragmentExit;

    public ExtraTransaction setCustomAnimations(int targetFragmentEnter, int currentFragmentPopExit,
                                               int currentFragmentPopEnter, int targetFragmentExit) {
        this.targetFragmentEnter = targetFragmentEnter;
        this.currentFragmentPopExit = currentFragmentPopExit;
        this.currentFragmentPopEnter = currentFragmentPopEnter;
        this.targetFragmentExit = targetFragmentExit;
        return this;
    }
}
