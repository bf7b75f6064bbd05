/*
 * Manages XChaCha20-Poly1305 keys as 32-byte symmetric secrets with version 0. New keys get 32
 * bytes from RandomUtil.randomBytes; the requested format carries nothing used when building the
 * key. validateKey requires version 0 and exactly 32 bytes, and the primitive factory passes the
 * raw key bytes to XChaCha20Poly1305Primitive. Parsing goes through the protobuf parsers of the
 * key and format messages.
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

import java.security.GeneralSecurityException;

import proto.XChaCha20Poly1305Key;
import proto.XChaCha20Poly1305KeyFormat;

import subtle.ModuleInfo;
import subtle.RandomUtil;
import subtle.XChaCha20Poly1305Primitive;

public class XChaCha20Poly1305KeyManager extends KeyTypeManager {
    public XChaCha20Poly1305KeyManager() {
        // The factory copies the stored key value into a new byte array and hands it to the
        // primitive constructor.
        super(XChaCha20Poly1305Key.class, new KeyTypeManager.PrimitiveFactory(AeadPrimitive.class) {
            @Override
            public Object create(Object key) throws GeneralSecurityException {
                XChaCha20Poly1305Key xChaCha20Poly1305Key = (XChaCha20Poly1305Key) key;
                return new XChaCha20Poly1305Primitive(xChaCha20Poly1305Key.getKeyValue().toByteArray());
            }
        });
    }

    @Override
    public KeyTypeManager.KeyFactory<XChaCha20Poly1305KeyFormat, XChaCha20Poly1305Key> keyFactory() {
        return new KeyTypeManager.KeyFactory(XChaCha20Poly1305KeyFormat.class) {
            @Override
            public Object createKey(j0_2 format) throws GeneralSecurityException {
                XChaCha20Poly1305KeyFormat xChaCha20Poly1305KeyFormat = (XChaCha20Poly1305KeyFormat) format;
                GeneratedMessageLite.a_2 builder = XChaCha20Poly1305Key.newBuilder();
                builder.m();
                XChaCha20Poly1305Key.setVersion((XChaCha20Poly1305Key) builder.b, 0);
                // The size 32 matches the length validateKey enforces, so every generated key
                // passes validation.
                ByteString keyValue = ByteString.copyFrom(RandomUtil.randomBytes(32));
                builder.m();
                XChaCha20Poly1305Key.setKeyValue((XChaCha20Poly1305Key) builder.b, keyValue);
                return (XChaCha20Poly1305Key) builder.k();
            }

            @Override
            public j0_2 parseKeyFormat(ByteString byteString) throws InvalidProtocolBufferException {
                return XChaCha20Poly1305KeyFormat.parseFrom(byteString, n_2.a());
            }

            @Override
            public void validateKeyFormat(j0_2 format) throws GeneralSecurityException {
                XChaCha20Poly1305KeyFormat xChaCha20Poly1305KeyFormat = (XChaCha20Poly1305KeyFormat) format;
            }
        };
    }

    @Override
    public KeyData.KeyMaterialType keyMaterialType() {
        // SYMMETRIC marks the secret as held in the key itself, unlike the REMOTE envelope keys.
        return KeyData.KeyMaterialType.SYMMETRIC;
    }

    @Override
    public j0_2 parseKey(ByteString byteString) throws InvalidProtocolBufferException {
        return XChaCha20Poly1305Key.parseFrom(byteString, n_2.a());
    }

    @Override
    public void validateKey(j0_2 key) throws GeneralSecurityException {
        XChaCha20Poly1305Key xChaCha20Poly1305Key = (XChaCha20Poly1305Key) key;
        ModuleInfo.validateVersion(xChaCha20Poly1305Key.getVersion(), 0);
        // Keys of any other length are rejected here, for example a 16-byte value, before they can
        // reach the primitive.
        if (xChaCha20Poly1305Key.getKeyValue().size() != 32) {
            throw new GeneralSecurityException("invalid XChaCha20Poly1305Key: incorrect key length");
        }
    }

    @Override
    public String getKeyType() {
        return "type.googleapis.com/google.crypto.tink.XChaCha20Poly1305Key";
    }
}
