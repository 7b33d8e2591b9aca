package com.valretix.checker.logger;

/** Where the checker's log lines are kept. */
public interface ILogStrategy {
    void clear();
}
