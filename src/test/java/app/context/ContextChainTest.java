/*
 * Checks that ContextChain acts as a two-element CoroutineContext. It looks elements up by key and
 * lists the job before the name in toString. plus replaces the element that has the same key, and
 * minusKey returns the remaining element alone, or the same chain when the key is absent.
 */
package app.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineName;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

import org.junit.Test;

public class ContextChainTest {
    @Test
    public void combinesLooksUpAndRemovesElements() {
        CoroutineName name = new CoroutineName("lyrics");
        Job job = JobKt.Job(null);
        ContextChain chain = new ContextChain(name, job);
        assertSame(name, chain.get(CoroutineName.Key));
        assertSame(job, chain.get(Job.Key));
        // The string lists the job first, the reverse of the constructor's order.
        assertEquals("[" + job + ", " + name + "]", chain.toString());

        CoroutineName renamed = new CoroutineName("floating");
        CoroutineContext replaced = chain.plus(renamed);
        assertSame(renamed, replaced.get(CoroutineName.Key));
        assertSame(job, replaced.get(Job.Key));
        assertEquals(new ContextChain(renamed, job), replaced);

        // Removing one of the two keys yields the bare remaining element, not a chain.
        assertSame(job, chain.minusKey(CoroutineName.Key));
        assertSame(chain, chain.minusKey(CoroutineExceptionHandler.Key));
    }
}
