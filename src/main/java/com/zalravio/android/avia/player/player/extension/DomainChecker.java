package com.zalravio.android.avia.player.player.extension;

import com.zalravio.android.avia.common.logging.AviaLog;
import com.zalravio.android.avia.player.dao.error.AviaError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Checks, before a stream is requested, that each of a list of domains answers within a timeout.
 * Any HTTP answer counts; a domain that cannot be reached fails the check with a
 * DomainUnreachableError naming it. A domain without a scheme is tried over https.
 */
public class DomainChecker {

    private final List<String> domains;
    private final long timeoutMs;
    private final OkHttpClient client;
    private final ExecutorService executor;

    public DomainChecker(List<String> domains, long timeoutMs, OkHttpClient client, ExecutorService executor) {
        this.domains = new ArrayList<>(domains);
        this.timeoutMs = timeoutMs;
        this.client = client.newBuilder()
                .callTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .build();
        this.executor = executor;
    }

    /**
     * Runs the check on the executor; exactly one of the two callbacks is called, from the
     * executor's thread. The executor is shut down afterwards.
     */
    public void check(Consumer<Void> onSuccess, Consumer<AviaError> onFailure) {
        executor.execute(() -> {
            try {
                for (String domain : domains) {
                    String url = domain.contains("://") ? domain : "https://" + domain;
                    try (Response response = client.newCall(new Request.Builder().url(url).head().build()).execute()) {
                        AviaLog.d("Domain check " + url + ": " + response.code());
                    } catch (IOException | IllegalArgumentException e) {
                        AviaLog.w("Domain check failed for " + url + " within " + timeoutMs + " ms", e);
                        onFailure.accept(new AviaError.DomainUnreachableError("Domain Unreachable: " + domain, e instanceof IOException ? (IOException) e : new IOException(e)));
                        return;
                    }
                }
                onSuccess.accept(null);
            } finally {
                executor.shutdown();
            }
        });
    }
}
