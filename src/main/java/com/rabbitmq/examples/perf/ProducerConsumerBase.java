/*
 * Paces a producer or consumer so that messages counted since lastStatsTime stay within rateLimit
 * per second.
 */
package com.rabbitmq.examples.perf;

public class ProducerConsumerBase {
    
    protected float rateLimit;
    
    protected long lastStatsTime;
    
    protected int msgCount;
    
    protected void delay(long now) {
        // Target elapsed ms is 1000 × msgCount / rateLimit. At rate 100 with 50 messages that is
        // 500 ms, so if 200 ms have passed it sleeps 300. A rate of 0 disables waiting.
        long wait = (long) (rateLimit == 0 ? 0 : (1000.0d * msgCount / rateLimit)) - (now - lastStatsTime);
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException ex)
            {
                throw new RuntimeException(ex);
            }
        }
    }

}
