/*
 * Encrypts each message under a new data key made from dekTemplate, wraps that key with
 * remoteAead, and returns both in one buffer; decrypt splits the buffer and reverses both steps.
 * Key generation goes through Registry under a lock on Registry.class, and the data-key primitive
 * is looked up from Registry by the template's type URL. Data that cannot be parsed as the layout
 * below is reported as GeneralSecurityException.
 */
package crypto.aead;

import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.j0_2;

import crypto.AeadPrimitive;
import crypto.KeyManager;
import crypto.KeyManagerWrapper;
import crypto.Registry;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.logging.Logger;

import proto.KeyTemplate;

public final class EnvelopeAead implements AeadPrimitive {
    /**
     * Associated data used when wrapping and unwrapping the data key, so the wrapped key is not
     * tied to the caller's associated data.
     */
    public static final byte[] EMPTY = new byte[0];
    public final KeyTemplate dekTemplate;
    public final AeadPrimitive remoteAead;

    public EnvelopeAead(KeyTemplate dekTemplate, AeadPrimitive remoteAead) {
        this.dekTemplate = dekTemplate;
        this.remoteAead = remoteAead;
    }

    @Override
    public byte[] encrypt(byte[] plaintext, byte[] associatedData) throws GeneralSecurityException {
        KeyTemplate template = this.dekTemplate;
        Logger logger = Registry.logger;
        j0_2 dek;
        // Lookup, permission check and key generation run under one lock; if newKeyAllowed is
        // false for the type URL, encryption fails before any key is made.
        synchronized (Registry.class) {
            KeyManager keyManager = Registry.getKeyManager(template.getTypeUrl()).getKeyManager();
            if (!Registry.newKeyAllowed.get(template.getTypeUrl()).booleanValue()) {
                throw new GeneralSecurityException("newKey-operation not permitted for key type " + template.getTypeUrl());
            }
            ByteString format = template.getValue();
            dek = ((KeyManagerWrapper) keyManager).newKey(format);
        }
        byte[] dekBytes = dek.a();
        byte[] encryptedDek = this.remoteAead.encrypt(dekBytes, EMPTY);
        // The caller's associated data binds only the payload, encrypted with a primitive built
        // from the raw data-key bytes.
        byte[] payload = Registry.getPrimitive(this.dekTemplate.getTypeUrl(), dekBytes, AeadPrimitive.class).encrypt(plaintext, associatedData);
        // Layout: 4-byte length of the encrypted key, the encrypted key, then the payload ciphertext.
        return ByteBuffer.allocate(encryptedDek.length + 4 + payload.length).putInt(encryptedDek.length).put(encryptedDek).put(payload).array();
    }

    @Override
    public byte[] decrypt(byte[] ciphertext, byte[] associatedData) throws GeneralSecurityException {
        try {
            ByteBuffer buffer = ByteBuffer.wrap(ciphertext);
            int encryptedDekSize = buffer.getInt();
            // The size must be positive and fit after the 4-byte header: a 10-byte ciphertext
            // allows at most 6, and a size of 6 leaves an empty payload for the inner decrypt to
            // reject.
            if (encryptedDekSize <= 0 || encryptedDekSize > ciphertext.length - 4) {
                throw new GeneralSecurityException("invalid ciphertext");
            }
            byte[] encryptedDek = new byte[encryptedDekSize];
            buffer.get(encryptedDek, 0, encryptedDekSize);
            byte[] payload = new byte[buffer.remaining()];
            buffer.get(payload, 0, buffer.remaining());
            byte[] dekBytes = this.remoteAead.decrypt(encryptedDek, EMPTY);
            String typeUrl = this.dekTemplate.getTypeUrl();
            Logger logger = Registry.logger;
            return Registry.getPrimitiveFromByteString(typeUrl, ByteString.copyFrom(dekBytes), AeadPrimitive.class).decrypt(payload, associatedData);
        } catch (IndexOutOfBoundsException | BufferUnderflowException | NegativeArraySizeException e) {
            throw new GeneralSecurityException("invalid ciphertext", e);
        }
    }
}
