       IDENTIFICATION DIVISION.
       PROGRAM-ID. LOANRULE.
      * Sample rules program: decides on a loan for one borrower.
       DATA DIVISION.
       LINKAGE SECTION.
           COPY LOANREC.
       PROCEDURE DIVISION USING BORROWER LOANAMOUNT DECISION.
           IF LOANAMOUNT > 100000
              MOVE 'N' TO DECISION
           ELSE
              MOVE 'Y' TO DECISION
           END-IF.
           GOBACK.
