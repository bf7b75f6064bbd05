package app.remote;

import app.database.IndexedCallback;

import config.values.Credential;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Activation step of the remote-config client, split out of RemPayloadTask (which only builds the REM request).
 */
public final class RemoteConfigActivateTask implements Continuation {
    public final Object remJSONString;
    public final Object context;
    public final Object authorization;

    public RemoteConfigActivateTask(Object remJSONString, Object context, Object authorization) {
        this.remJSONString = remJSONString;
        this.context = context;
        this.authorization = authorization;
    }

    @Override
    public Object then(Task task) {
        // In then(), the fields hold the config, the fetched-credential task and the
        // activated-credential task.
        RemoteConfigClient remoteConfig = (RemoteConfigClient) remJSONString;
        Task fetchedTask = (Task) context;
        Task activatedTask = (Task) authorization;
        boolean fetchFromRem = false;
        Credential fetchedCredential = null;

        // A remote fetch is needed only when a credential was fetched and none is activated or its
        // msisdn differs.
        if (fetchedTask.isSuccessful()
            && fetchedTask.getResult() != null) {
            fetchedCredential = (Credential) fetchedTask.getResult();
            String msisdn = fetchedCredential.msisdn;

            if (activatedTask.isSuccessful() && activatedTask.getResult() != null) {
                Credential lastFetchedCredential = (Credential) activatedTask.getResult();
                if (lastFetchedCredential == null
                    || !msisdn.equals(lastFetchedCredential.msisdn)) {
                    fetchFromRem = true;
                }
            } else {
                fetchFromRem = true;
            }
        }

        if (!fetchFromRem) {
            // Resolves to false when nothing was fetched or the msisdn is unchanged.
            return Tasks.forResult(false);
        } else {
            // Caches the fetched credential, then continues on the config executor with callback
            // index 5.
            return remoteConfig.configCache.put(fetchedCredential)
                .continueWith(remoteConfig.executor, new IndexedCallback(remoteConfig, 5));
        }
    }
}
