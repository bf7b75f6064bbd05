/*
 * Manages remote envelope keys, whose params hold a key-encryption key URI and a data-key
 * template. The primitive factory resolves the KMS client for that URI, takes its AEAD and wraps
 * it together with the template in an EnvelopeAead, so every data key is created locally and sent
 * to the remote service only for wrapping. New keys copy the requested format as their params and
 * carry version 0, the version validateKey checks for. Key material is reported as REMOTE.
 */
package crypto.aead;

import com.google.crypto.tink.proto.KeyData;
import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.crypto.tink.shaded.protobuf.j0_2;
import com.google.crypto.tink.shaded.protobuf.n_2;

import crypto.AeadPrimitive;
import crypto.KeyTypeManager;
import crypto.KmsClients;

import java.security.GeneralSecurityException;

import proto.KmsEnvelopeAeadKey;
import proto.KmsEnvelopeAeadKeyFormat;

import subtle.ModuleInfo;

public class KmsEnvelopeAeadKeyManager extends KeyTypeManager {
    public KmsEnvelopeAeadKeyManager() {
        // KmsClients.get chooses a client by kekUri, and the same URI then selects the remote key
        // inside that client.
        super(KmsEnvelopeAeadKey.class, new KeyTypeManager.PrimitiveFactory(AeadPrimitive.class) {
            @Override
            public Object create(Object key) throws GeneralSecurityException {
                KmsEnvelopeAeadKey kmsEnvelopeAeadKey = (KmsEnvelopeAeadKey) key;
                String kekUri = kmsEnvelopeAeadKey.getParams().getKekUri();
                AeadPrimitive remoteAead = KmsClients.get(kekUri).getAead(kekUri);
                return new EnvelopeAead(kmsEnvelopeAeadKey.getParams().getDekTemplate(), remoteAead);
            }
        });
    }

    @Override
    public KeyTypeManager.KeyFactory<KmsEnvelopeAeadKeyFormat, KmsEnvelopeAeadKey> keyFactory() {
        return new KeyTypeManager.KeyFactory(KmsEnvelopeAeadKeyFormat.class) {
            @Override
            public Object createKey(j0_2 format) throws GeneralSecurityException {
                KmsEnvelopeAeadKeyFormat kmsEnvelopeAeadKeyFormat = (KmsEnvelopeAeadKeyFormat) format;
                GeneratedMessageLite.a_2 builder = KmsEnvelopeAeadKey.newBuilder();
                // The format is copied whole into the key's params and the version is fixed at 0;
                // the key itself stores no secret bytes.
                builder.m();
                KmsEnvelopeAeadKey.setParams((KmsEnvelopeAeadKey) builder.b, kmsEnvelopeAeadKeyFormat);
                builder.m();
                KmsEnvelopeAeadKey.setVersion((KmsEnvelopeAeadKey) builder.b, 0);
                return (KmsEnvelopeAeadKey) builder.k();
            }

            @Override
            public j0_2 parseKeyFormat(ByteString byteString) throws InvalidProtocolBufferException {
                return KmsEnvelopeAeadKeyFormat.parseFrom(byteString, n_2.a());
            }

            @Override
            public void validateKeyFormat(j0_2 format) throws GeneralSecurityException {
                KmsEnvelopeAeadKeyFormat kmsEnvelopeAeadKeyFormat = (KmsEnvelopeAeadKeyFormat) format;
            }
        };
    }

    @Override
    public KeyData.KeyMaterialType keyMaterialType() {
        return KeyData.KeyMaterialType.REMOTE;
    }

    @Override
    public j0_2 parseKey(ByteString byteString) throws InvalidProtocolBufferException {
        return KmsEnvelopeAeadKey.parseFrom(byteString, n_2.a());
    }

    @Override
    public void validateKey(j0_2 key) throws GeneralSecurityException {
        // The version is the only field validated; the URI and template are checked only when the
        // factory uses them.
        ModuleInfo.validateVersion(((KmsEnvelopeAeadKey) key).getVersion(), 0);
    }

    @Override
    public String getKeyType() {
        return "type.googleapis.com/google.crypto.tink.KmsEnvelopeAeadKey";
    }
}
