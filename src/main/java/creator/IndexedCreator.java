package creator;

import android.app.PendingIntent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

import credentials.CredentialInfo;
import signin.AccountIdentifier;
import signin.AuthResult;
import signin.AutoSignInRequest;
import signin.BeginSignInRequest;
import signin.Credential;
import signin.GetSignInIntentRequest;
import signin.IdTokenRequest;
import signin.PasswordRequest;
import signin.PendingIntentResult;
import signin.PublicKeyRequest;
import signin.ResultCode;
import signin.SaveAccountLinkingResult;
import signin.SavePasswordRequest;
import signin.SaveResult;

/**
 * One Parcelable.Creator for the sign-in value classes; {@link #type} selects the class. Each case
 * reads the numbered fields that the class's writeToParcel writes; a field that is absent keeps
 * its default (null, false or 0), and unknown fields are skipped.
 */
public final class IndexedCreator<T> implements Parcelable.Creator<T> {

    public final int type;

    public IndexedCreator(int type) {
        this.type = type;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final T createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        Object result;
        switch (type) {
            case 3: {
                String id = null;
                String idToken = null;
                String password = null;
                ArrayList<String> scopes = null;
                GoogleSignInAccount account = null;
                PendingIntent pendingIntent = null;
                while (parcel.dataPosition() < end) {
                    int header = SafeParcelReader.readHeader(parcel);
                    switch (SafeParcelReader.getFieldId(header)) {
                        case 1: id = SafeParcelReader.createString(parcel, header); break;
                        case 2: idToken = SafeParcelReader.createString(parcel, header); break;
                        case 3: password = SafeParcelReader.createString(parcel, header); break;
                        case 4: scopes = SafeParcelReader.createStringList(parcel, header); break;
                        case 5: account = SafeParcelReader.createParcelable(parcel, header, GoogleSignInAccount.CREATOR); break;
                        case 6: pendingIntent = SafeParcelReader.createParcelable(parcel, header, PendingIntent.CREATOR); break;
                        default: SafeParcelReader.skipUnknownField(parcel, header);
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, end);
                result = new AuthResult(id, idToken, password, scopes, account, pendingIntent);
                break;
            }
            case 4: {
                AutoSignInRequest autoSignInRequest = null;
                IdTokenRequest idTokenRequest = null;
                String sessionId = null;
                boolean linkingRequested = false;
                int requestCode = 0;
                PublicKeyRequest publicKeyRequest = null;
                PasswordRequest passwordRequest = null;
                boolean fromSignIn = false;
                while (parcel.dataPosition() < end) {
                    int header = SafeParcelReader.readHeader(parcel);
                    switch (SafeParcelReader.getFieldId(header)) {
                        case 1: autoSignInRequest = SafeParcelReader.createParcelable(parcel, header, AutoSignInRequest.CREATOR); break;
                        case 2: idTokenRequest = SafeParcelReader.createParcelable(parcel, header, IdTokenRequest.CREATOR); break;
                        case 3: sessionId = SafeParcelReader.createString(parcel, header); break;
                        case 4: linkingRequested = SafeParcelReader.readBoolean(parcel, header); break;
                        case 5: requestCode = SafeParcelReader.readInt(parcel, header); break;
                        case 6: publicKeyRequest = SafeParcelReader.createParcelable(parcel, header, PublicKeyRequest.CREATOR); break;
                        case 7: passwordRequest = SafeParcelReader.createParcelable(parcel, header, PasswordRequest.CREATOR); break;
                        case 8: fromSignIn = SafeParcelReader.readBoolean(parcel, header); break;
                        default: SafeParcelReader.skipUnknownField(parcel, header);
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, end);
                result = new BeginSignInRequest(autoSignInRequest, idTokenRequest, sessionId, linkingRequested, requestCode,
                        publicKeyRequest, passwordRequest, fromSignIn);
                break;
            }
            case 5:
            case 13:
            case 15: {
                // Three classes that carry only a PendingIntent in field 1.
                PendingIntent pendingIntent = null;
                while (parcel.dataPosition() < end) {
                    int header = SafeParcelReader.readHeader(parcel);
                    if (SafeParcelReader.getFieldId(header) == 1) {
                        pendingIntent = SafeParcelReader.createParcelable(parcel, header, PendingIntent.CREATOR);
                    } else {
                        SafeParcelReader.skipUnknownField(parcel, header);
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, end);
                if (type == 5) {
                    result = new SaveResult(pendingIntent);
                } else if (type == 13) {
                    result = new PendingIntentResult(pendingIntent);
                } else {
                    result = new SaveAccountLinkingResult(pendingIntent);
                }
                break;
            }
            case 6: {
                int code = 0;
                while (parcel.dataPosition() < end) {
                    int header = SafeParcelReader.readHeader(parcel);
                    if (SafeParcelReader.getFieldId(header) == 1) {
                        code = SafeParcelReader.readInt(parcel, header);
                    } else {
                        SafeParcelReader.skipUnknownField(parcel, header);
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, end);
                result = new ResultCode(code);
                break;
            }
            case 7: {
                String clientId = null;
                String nonce = null;
                String tokenId = null;
                String hostedDomain = null;
                boolean filterByAuthorizedAccounts = false;
                int requestCode = 0;
                while (parcel.dataPosition() < end) {
                    int header = SafeParcelReader.readHeader(parcel);
                    switch (SafeParcelReader.getFieldId(header)) {
                        case 1: clientId = SafeParcelReader.createString(parcel, header); break;
                        case 2: nonce = SafeParcelReader.createString(parcel, header); break;
                        case 3: tokenId = SafeParcelReader.createString(parcel, header); break;
                        case 4: hostedDomain = SafeParcelReader.createString(parcel, header); break;
                        case 5: filterByAuthorizedAccounts = SafeParcelReader.readBoolean(parcel, header); break;
                        case 6: requestCode = SafeParcelReader.readInt(parcel, header); break;
                        default: SafeParcelReader.skipUnknownField(parcel, header);
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, end);
                result = new GetSignInIntentRequest(clientId, nonce, tokenId, hostedDomain, filterByAuthorizedAccounts, requestCode);
                break;
            }
            case 8: {
                boolean requestIdToken = false;
                String serverClientId = null;
                String nonce = null;
                boolean filterByAuthorizedAccounts = false;
                String hostedDomain = null;
                ArrayList<String> idTokenAudiences = null;
                boolean requestVerifiedPhoneNumber = false;
                while (parcel.dataPosition() < end) {
                    int header = SafeParcelReader.readHeader(parcel);
                    switch (SafeParcelReader.getFieldId(header)) {
                        case 1: requestIdToken = SafeParcelReader.readBoolean(parcel, header); break;
                        case 2: serverClientId = SafeParcelReader.createString(parcel, header); break;
                        case 3: nonce = SafeParcelReader.createString(parcel, header); break;
                        case 4: filterByAuthorizedAccounts = SafeParcelReader.readBoolean(parcel, header); break;
                        case 5: hostedDomain = SafeParcelReader.createString(parcel, header); break;
                        case 6: idTokenAudiences = SafeParcelReader.createStringList(parcel, header); break;
                        case 7: requestVerifiedPhoneNumber = SafeParcelReader.readBoolean(parcel, header); break;
                        default: SafeParcelReader.skipUnknownField(parcel, header);
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, end);
                result = new IdTokenRequest(requestIdToken, serverClientId, nonce, filterByAuthorizedAccounts, hostedDomain,
                        idTokenAudiences, requestVerifiedPhoneNumber);
                break;
            }
            case 9: {
                boolean passwordRequired = false;
                String passwordHint = null;
                while (parcel.dataPosition() < end) {
                    int header = SafeParcelReader.readHeader(parcel);
                    switch (SafeParcelReader.getFieldId(header)) {
                        case 1: passwordRequired = SafeParcelReader.readBoolean(parcel, header); break;
                        case 2: passwordHint = SafeParcelReader.createString(parcel, header); break;
                        default: SafeParcelReader.skipUnknownField(parcel, header);
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, end);
                result = new PasswordRequest(passwordHint, passwordRequired);
                break;
            }
            case 10: {
                boolean keyRequired = false;
                byte[] challenge = null;
                String keyHandle = null;
                while (parcel.dataPosition() < end) {
                    int header = SafeParcelReader.readHeader(parcel);
                    switch (SafeParcelReader.getFieldId(header)) {
                        case 1: keyRequired = SafeParcelReader.readBoolean(parcel, header); break;
                        case 2: challenge = SafeParcelReader.createByteArray(parcel, header); break;
                        case 3: keyHandle = SafeParcelReader.createString(parcel, header); break;
                        default: SafeParcelReader.skipUnknownField(parcel, header);
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, end);
                result = new PublicKeyRequest(keyRequired, challenge, keyHandle);
                break;
            }
            case 11: {
                boolean enabled = false;
                while (parcel.dataPosition() < end) {
                    int header = SafeParcelReader.readHeader(parcel);
                    if (SafeParcelReader.getFieldId(header) == 1) {
                        enabled = SafeParcelReader.readBoolean(parcel, header);
                    } else {
                        SafeParcelReader.skipUnknownField(parcel, header);
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, end);
                result = new AutoSignInRequest(enabled);
                break;
            }
            case 14: {
                AccountIdentifier credential = null;
                String sessionId = null;
                int requestCode = 0;
                while (parcel.dataPosition() < end) {
                    int header = SafeParcelReader.readHeader(parcel);
                    switch (SafeParcelReader.getFieldId(header)) {
                        case 1: credential = SafeParcelReader.createParcelable(parcel, header, AccountIdentifier.CREATOR); break;
                        case 2: sessionId = SafeParcelReader.createString(parcel, header); break;
                        case 3: requestCode = SafeParcelReader.readInt(parcel, header); break;
                        default: SafeParcelReader.skipUnknownField(parcel, header);
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, end);
                result = new SavePasswordRequest(credential, sessionId, requestCode);
                break;
            }
            case 16: {
                String id = null;
                String password = null;
                String name = null;
                String givenName = null;
                Uri profilePictureUri = null;
                String familyName = null;
                String idToken = null;
                String phoneNumber = null;
                CredentialInfo passwordInfo = null;
                while (parcel.dataPosition() < end) {
                    int header = SafeParcelReader.readHeader(parcel);
                    switch (SafeParcelReader.getFieldId(header)) {
                        case 1: id = SafeParcelReader.createString(parcel, header); break;
                        case 2: password = SafeParcelReader.createString(parcel, header); break;
                        case 3: name = SafeParcelReader.createString(parcel, header); break;
                        case 4: givenName = SafeParcelReader.createString(parcel, header); break;
                        case 5: profilePictureUri = SafeParcelReader.createParcelable(parcel, header, Uri.CREATOR); break;
                        case 6: familyName = SafeParcelReader.createString(parcel, header); break;
                        case 7: idToken = SafeParcelReader.createString(parcel, header); break;
                        case 8: phoneNumber = SafeParcelReader.createString(parcel, header); break;
                        case 9: passwordInfo = SafeParcelReader.createParcelable(parcel, header, CredentialInfo.CREATOR); break;
                        default: SafeParcelReader.skipUnknownField(parcel, header);
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, end);
                result = new Credential(id, password, name, givenName, profilePictureUri, familyName, idToken, phoneNumber, passwordInfo);
                break;
            }
            case 17: {
                String identifier = null;
                String passwordSalt = null;
                while (parcel.dataPosition() < end) {
                    int header = SafeParcelReader.readHeader(parcel);
                    switch (SafeParcelReader.getFieldId(header)) {
                        case 1: identifier = SafeParcelReader.createString(parcel, header); break;
                        case 2: passwordSalt = SafeParcelReader.createString(parcel, header); break;
                        default: SafeParcelReader.skipUnknownField(parcel, header);
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, end);
                result = new AccountIdentifier(identifier, passwordSalt);
                break;
            }
            default:
                throw new IllegalStateException("No parcelable class for creator type " + type);
        }
        return (T) result;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final T[] newArray(int size) {
        Object[] array;
        switch (type) {
            case 3: array = new AuthResult[size]; break;
            case 4: array = new BeginSignInRequest[size]; break;
            case 5: array = new SaveResult[size]; break;
            case 6: array = new ResultCode[size]; break;
            case 7: array = new GetSignInIntentRequest[size]; break;
            case 8: array = new IdTokenRequest[size]; break;
            case 9: array = new PasswordRequest[size]; break;
            case 10: array = new PublicKeyRequest[size]; break;
            case 11: array = new AutoSignInRequest[size]; break;
            case 13: array = new PendingIntentResult[size]; break;
            case 14: array = new SavePasswordRequest[size]; break;
            case 15: array = new SaveAccountLinkingResult[size]; break;
            case 16: array = new Credential[size]; break;
            case 17: array = new AccountIdentifier[size]; break;
            default:
                throw new IllegalStateException("No parcelable class for creator type " + type);
        }
        return (T[]) array;
    }
}
