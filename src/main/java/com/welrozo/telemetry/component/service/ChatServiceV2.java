/*
 * Stores chat messages in per-conversation sequences and fans them out to listeners. Every public
 * method first derives a conversation key: direct chats (kind D) use dmName's order-independent
 * pair of names, and other kinds use the target as given. sendMessage creates the conversation on
 * first use, advances its message counter and saves the message with that sequence. It then pushes
 * the message through HttpUtils to a recipient list and, for video control messages, also sends a
 * stream status. listMessages reads messages after a given sequence and markRead moves a
 * participant's read marker forward, both keyed on the sequence numbers sendMessage assigns.
 */
package com.welrozo.telemetry.component.service;

import com.welrozo.telemetry.db.telemetry.chat.entity.ChatMessageV2;
import com.welrozo.telemetry.db.telemetry.chat.entity.Conversation;
import com.welrozo.telemetry.db.telemetry.chat.entity.ConversationParticipant;
import com.welrozo.telemetry.db.telemetry.chat.repository.ChatMessageRepositoryV2;
import com.welrozo.telemetry.db.telemetry.chat.repository.ConversationParticipantRepository;
import com.welrozo.telemetry.db.telemetry.chat.repository.ConversationRepository;
import com.welrozo.telemetry.db.telephony.main.entity.McxParticipant;
import com.welrozo.telemetry.db.telephony.main.repository.McxParticipantRepository;
import com.welrozo.telemetry.db.telephony.pbx.entity.Extension;
import com.welrozo.telemetry.db.telephony.repository.ExtensionRepository;
import com.welrozo.telemetry.db.users.main.entity.User;
import com.welrozo.telemetry.db.users.main.entity.UserDepartment;
import com.welrozo.telemetry.db.users.main.repository.UserDepartmentRepository;
import com.welrozo.telemetry.db.users.main.repository.UserRepository;
import com.welrozo.telemetry.helper.HttpUtils;
import com.welrozo.telemetry.helper.RequestResponse;
import com.welrozo.telemetry.model.ChatModel;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ChatServiceV2 {
    private static final Logger logger = LogManager.getLogger(ChatServiceV2.class);
    @Autowired private ConversationRepository conversationRepository;
    @Autowired private ConversationParticipantRepository participantRepository;
    @Autowired private ChatMessageRepositoryV2 messageRepository;

    // Repositories used to resolve group chat recipients
    @Autowired private McxParticipantRepository mcxParticipantRepository;
    @Autowired private ExtensionRepository extensionRepository;
    @Autowired private UserDepartmentRepository userDepartmentRepository;
    @Autowired private UserRepository userRepository;

    @Transactional(transactionManager = "telemetryTransactionManager")
    public RequestResponse sendMessage(ChatModel.SendMessageRequest req) {
        RequestResponse rr = new RequestResponse();

        // Kind is compared case-insensitively; sender "Bob" and target "alice" with kind "d" map
        // to the key "alice-bob".
        String conversationKey = req.getKind().equalsIgnoreCase("D")
                ? dmName(req.getSender(), req.getTarget())
                : req.getTarget();

        // Null reference fields are replaced before the message is built, so stored messages carry
        // 0 and an empty string instead of null.
        if (req.getReferenceId() == null)      req.setReferenceId(0L);
        if (req.getReferenceUUID() == null)    req.setReferenceUUID("");

        // Lookup is by direct key for every kind, so group targets and DM pairs share one key
        // space; a new conversation starts at sequence 0 and is saved at once so it has an id for
        // the message.
        Conversation conversation = conversationRepository.findByDirectKey(conversationKey)
                .orElseGet(() -> {
                    Conversation c = Conversation.builder()
                            .type(req.getKind())
                            .name(conversationKey)
                            .directKey(conversationKey)
                            .open(true)
                            .createdAt(LocalDateTime.now())
                            .createdBy(req.getSender())
                            .lastMessageSequence(0L)
                            .build();
                    return conversationRepository.save(c);
                });

        // The counter is bumped and saved on the conversation before the message is inserted; a
        // last sequence of 4 gives this message sequence 5, and a null counter counts as 0.
        long nextSeq = Optional.ofNullable(conversation.getLastMessageSequence()).orElse(0L) + 1L;
        conversation.setLastMessageSequence(nextSeq);
        conversation.setLastMessageAt(LocalDateTime.now());
        conversationRepository.save(conversation);

        ChatMessageV2 m = ChatMessageV2.builder()
                .conversationId(conversation.getId())
                .sequence(nextSeq)
                .sender(req.getSender())
                .receiver(req.getTarget())
                .createdAt(LocalDateTime.now())
                .content(req.getContent())
                .messageType(req.getMessageType())
                .referenceId(req.getReferenceId())
                .referenceUUID(req.getReferenceUUID())
                .build();

        // The saved entity supplies the generated id used as the outbound message id.
        ChatMessageV2 saved = messageRepository.save(m);
      
        // ===== notify listeners =====
        rr.setMessage("OK");
        rr.setData(saved);

        ChatModel.OutboundMessage outbound = new ChatModel.OutboundMessage();
        outbound.setMessageId(String.valueOf(saved.getId()));
        outbound.setMessageType(saved.getMessageType());

        if (req.getKind().equalsIgnoreCase("D")) {
            outbound.setRecipients(new String[] { req.getTarget() }); // for DMs, only the direct target gets the message
        } else {
            // Group recipients start from the participant numbers of the conference named by the
            // target.
            List<McxParticipant> mcxParticipants = mcxParticipantRepository.findByJoinConference(req.getTarget());
            List<String> pNos = mcxParticipants.stream()
                    .map(McxParticipant::getParticipantNo)
                    .collect(Collectors.toList());
            // When the target is also an extension, its department widens the list with every
            // extension and every user contact number in that department, and the contains checks
            // keep each number once; otherwise only conference participants receive the message.
            Optional<Extension> destinationExtension = extensionRepository.findByExtension(req.getTarget());
            if (destinationExtension.isPresent()) {
                List<Extension> exts = extensionRepository
                        .findByDepartment(destinationExtension.get().getDepartment());
                for (Extension ext : exts) {
                    if (!pNos.contains(ext.getExtension())) {
                        pNos.add(ext.getExtension());
                    }
                }

                List<UserDepartment> deptUsers = userDepartmentRepository
                        .findByDepartment(destinationExtension.get().getDepartment());
                for (UserDepartment ud : deptUsers) {
                    // Department entries whose username has no user, or whose user has no contact
                    // number, add nobody.
                    Optional<User> userOpt = userRepository.findByUsername(ud.getUsername());
                    if (userOpt.isPresent()) {
                        User user = userOpt.get();
                        if (user.getContactNo() != null && !user.getContactNo().isEmpty()
                                && !pNos.contains(user.getContactNo())) {
                            pNos.add(user.getContactNo());
                        }
                    }
                }
            }
            outbound.setRecipients(pNos.toArray(new String[0])); // for group chats, conference participants plus department extensions and users
        }
        
        // The body sent to listeners is the saved entity's string form, not the raw content.
        outbound.setMessage(saved.toString());
        outbound.setMessageSentBy(saved.getSender());                

        // This notification is sent from inside the transaction, before it commits.
        HttpUtils.sendTextMessage(outbound);
        
        // Message type is matched case-insensitively, and for PlayPublishVideo the message content
        // is used as the stream id.
        if (req.getMessageType().equalsIgnoreCase("PlayPublishVideo")) {
            // Notify that a video stream has started
            logger.info("Publishing video for conference {} stream {}", req.getTarget(), req.getContent());
            ChatModel.VideoStreamStatus status = new ChatModel.VideoStreamStatus();
            status.setConferenceNo(req.getTarget());
            status.setStreamId( req.getContent());
            status.setVideoStreamBy(req.getSender());
            status.setStatus("Started");
            HttpUtils.sendStreamStatus(status);
        } else if (req.getMessageType().equalsIgnoreCase("StopPublishVideo")) {
            // Notify that the video stream has stopped
            logger.info("Stopping video for conference {}", req.getTarget());   

            // The stop status carries an empty stream id and sender.
            ChatModel.VideoStreamStatus status = new ChatModel.VideoStreamStatus();
            status.setConferenceNo(req.getTarget());
            status.setStreamId("");
            status.setVideoStreamBy("");
            status.setStatus("Stopped");
            
            HttpUtils.sendStreamStatus(status);
        }

        return rr;
    }

    /**
     * Only reads; an unknown key returns status 1 with null data rather than creating the
     * conversation.
     */
    public RequestResponse listMessages(ChatModel.ReadUptoRequest req) {
        RequestResponse rr = new RequestResponse();
        String conversationKey = req.getKind().equalsIgnoreCase("D")
                ? dmName(req.getSender(), req.getTarget())
                : req.getTarget();
        
        Optional<Conversation> conversation = conversationRepository.findByDirectKey(conversationKey);
        if (conversation.isPresent()) {
            Conversation currentConversation = conversation.get();
            List<ChatMessageV2> msgs;
            // The sequence works as an exclusive lower bound: upto 3 returns 4, 5 and onward,
            // while null or negative returns the whole history, in ascending order either way.
            if (req.getUptoSequence() != null && req.getUptoSequence() >= 0) {
                msgs = messageRepository.findByConversationIdAndSequenceGreaterThanOrderBySequenceAsc(
                        currentConversation.getId(), req.getUptoSequence());
            } else {
                msgs = messageRepository.findByConversationIdOrderBySequenceAsc(currentConversation.getId());
            }
            rr.setMessage("OK");
            rr.setData(msgs);
            return rr;
        }
        else {
            rr.setStatus(1);
            rr.setMessage("Conversation not found");
            rr.setData(null);
            return rr;
        }
    }

    @Transactional(transactionManager = "telemetryTransactionManager")
    public RequestResponse markRead(ChatModel.ReadUptoRequest req) {
        RequestResponse rr = new RequestResponse();
        String conversationKey = req.getKind().equalsIgnoreCase("D")
                ? dmName(req.getSender(), req.getTarget())
                : req.getTarget();
        
        Optional<Conversation> conversation = conversationRepository.findByDirectKey(conversationKey);
        if (conversation.isPresent()) {
            Conversation currentConversation = conversation.get();
            // A participant row is created on first read with marker 0, so markRead works for
            // users who have no participant record yet.
            ConversationParticipant p = participantRepository
                    .findByConversationIdAndUsername(currentConversation.getId(), req.getSender())
                    .orElseGet(() -> participantRepository.save(
                            ConversationParticipant.builder()
                                    .conversationId(currentConversation.getId())
                                    .username(req.getSender())
                                    .lastReadSequence(0L)
                                    .joinedAt(LocalDateTime.now())
                                    .build()));

            // The marker only moves forward: a stored 7 with a requested 5 keeps 7, and a null
            // request counts as 0; the stored value is what gets returned.
            long newSeq = Math.max(
                    p.getLastReadSequence() == null ? 0L : p.getLastReadSequence(),
                    Optional.ofNullable(req.getUptoSequence()).orElse(0L));
            p.setLastReadSequence(newSeq);
            participantRepository.save(p);
            rr.setMessage("OK");
            rr.setData(newSeq);
            return rr;
        }
        else {
            // Unlike sendMessage, an unknown conversation is not created here.
            rr.setStatus(1);
            rr.setMessage("Conversation not found");
            return rr;
        }
    }

    /**
     * Null names throw IllegalArgumentException, which reaches callers of any public method with
     * kind D. Names are trimmed and lowercased, then joined with the smaller first so both
     * directions share one key: "Bob" and " alice" give "alice-bob", and equal names "x" give
     * "x-x".
     */
    private String dmName(String sender, String receiver) {
        if (sender == null || receiver == null) throw new IllegalArgumentException("params must not be null");
        String a = sender.trim().toLowerCase();
        String b = receiver.trim().toLowerCase();
        return a.compareTo(b) <= 0 ? a + "-" + b : b + "-" + a;
    }
}
