/* Stand-in for Windows' kernel32: only SetThreadExecutionState. It prints each call, keeps the new state
   when the flags hold ES_CONTINUOUS, and returns the previous state, as the Windows call does. */
#include <stdio.h>

#define ES_CONTINUOUS 0x80000000u

static unsigned int state = ES_CONTINUOUS;

unsigned int SetThreadExecutionState(unsigned int flags) {
    unsigned int previous = state;

    printf("kernel32: SetThreadExecutionState(0x%08X)\n", flags);
    fflush(stdout);
    if (flags & ES_CONTINUOUS) {
        state = flags;
    }
    return previous;
}
